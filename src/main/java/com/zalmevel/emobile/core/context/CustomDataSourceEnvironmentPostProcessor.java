/*
 * Runs before the application context exists. If the custom-class property names a class, that
 * class is built through its no-arg constructor and asked for datasource credentials and a Redis
 * password. The non-null values go into a property source placed ahead of all others.
 */
package com.zalmevel.emobile.core.context;

import com.zalmevel.emobile.module.core.entity.CustomDataSourcePropertiesEntity;
import com.zalmevel.emobile.module.core.entity.CustomRedisPropertiesEntity;
import com.zalmevel.emobile.module.core.service.CustomDataSourceInterface;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.env.EnvironmentPostProcessor;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;

/**
 * <p>自定义数据源：设置emobile.datasource.custom-class指定的CustomDataSourceInterface实现，在建连接池前提供数据库账号密码（及Redis密码），覆盖application.yml中的值</p>
 * <p>由META-INF/spring.factories注册</p>
 *
 */
public class CustomDataSourceEnvironmentPostProcessor implements EnvironmentPostProcessor {

	public static final String CLASS_KEY = "emobile.datasource.custom-class";

	@Override
	public void postProcessEnvironment(ConfigurableEnvironment environment, SpringApplication application) {
		String className = environment.getProperty(CLASS_KEY);
		if (StringUtils.isBlank(className)) {
			return;
		}
		CustomDataSourceInterface custom;
		try {
			// A class that cannot be loaded or built stops startup. One that does not implement
			// CustomDataSourceInterface fails with ClassCastException.
			custom = (CustomDataSourceInterface) Class.forName(className.trim()).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("自定义数据源无法创建：" + className, e);
		}
		Map<String, Object> values = new HashMap<>();
		CustomDataSourcePropertiesEntity dataSource = custom.getDataSourceProperties();
		if (dataSource != null) {
			putIfNotNull(values, "spring.datasource.username", dataSource.getUsername());
			putIfNotNull(values, "spring.datasource.password", dataSource.getPassword());
		}
		CustomRedisPropertiesEntity redis = custom.getRedisProperties();
		if (redis != null) {
			putIfNotNull(values, "spring.redis.password", redis.getPassword());
		}
		// addFirst gives these keys top precedence. Null values were never added, so the
		// configured values still apply for them.
		environment.getPropertySources().addFirst(new MapPropertySource("customDataSource", values));
	}

	private static void putIfNotNull(Map<String, Object> values, String key, String value) {
		if (value != null) {
			values.put(key, value);
		}
	}
}
