/*
 * Boot entry point that scans every com.zalmevel package and sets the time zone that JSON uses for
 * dates.
 */
package com.zalmevel.emobile;

import java.util.TimeZone;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jackson.Jackson2ObjectMapperBuilderCustomizer;
import org.springframework.context.annotation.Bean;

/**
 * <p>启动类</p>
 *
 */
@SpringBootApplication(scanBasePackages = "com.zalmevel")
public class EmobileApplication {

	public static void main(String[] args) {
		SpringApplication.run(EmobileApplication.class, args);
	}

	/**
	 * JSON中的日期按本机时区读写，与库中记录和导出一致
	 */
	@Bean
	public Jackson2ObjectMapperBuilderCustomizer jacksonTimeZone() {
		// Jackson uses UTC by default. This reads the JVM zone once at startup and applies it only
		// to the Boot-built mapper.
		return builder -> builder.timeZone(TimeZone.getDefault());
	}
}
