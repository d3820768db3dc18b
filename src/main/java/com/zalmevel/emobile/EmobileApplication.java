package com.zalmevel.emobile;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * <p>启动类</p>
 *
 */
@SpringBootApplication(scanBasePackages = "com.zalmevel")
public class EmobileApplication {

	public static void main(String[] args) {
		SpringApplication.run(EmobileApplication.class, args);
	}
}
