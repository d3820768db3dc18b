/*
 * Reads a classpath properties file as UTF-8 once per name and keeps the configuration for all
 * later lookups.
 */
package com.zalmevel.emobile.common.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.configuration2.PropertiesConfiguration;

/**
 * <p>读取classpath下的properties文件</p>
 *
 */
public class PropertiesUtils {

	private static final Map<String, PropertiesConfiguration> FILES = new ConcurrentHashMap<>();

	public static PropertiesConfiguration getProperties(String fileName) {
		// computeIfAbsent stores the result even when the file is missing or unreadable, so that
		// name stays empty for the life of the process.
		return FILES.computeIfAbsent(fileName, name -> {
			PropertiesConfiguration config = new PropertiesConfiguration();
			try (InputStream in = PropertiesUtils.class.getClassLoader().getResourceAsStream(name)) {
				if (in != null) {
					config.read(new InputStreamReader(in, StandardCharsets.UTF_8));
				}
			} catch (Exception e) {
				// 文件不可读时按空配置处理
			}
			return config;
		});
	}

	/**
	 * 文件或键不存在时返回null
	 */
	public static String getProperty(String fileName, String key) {
		return getProperties(fileName).getString(key);
	}
}
