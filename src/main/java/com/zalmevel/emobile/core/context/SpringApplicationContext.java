/*
 * Keeps the context in a static field so that code without injection can fetch beans by type.
 */
package com.zalmevel.emobile.core.context;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * <p>保存Spring上下文，供静态代码取bean</p>
 * <p>由META-INF/spring.factories在上下文刷新前注册，静态初始化中调用getBean的类加载前即已可用</p>
 *
 */
public class SpringApplicationContext implements ApplicationContextInitializer<ConfigurableApplicationContext> {

	private static ApplicationContext context;

	@Override
	public void initialize(ConfigurableApplicationContext applicationContext) {
		context = applicationContext;
	}

	public static <T> T getBean(Class<T> clazz) {
		// Throws NullPointerException before initialize has run. Spring throws when there is not
		// exactly one bean of the type.
		return context.getBean(clazz);
	}
}
