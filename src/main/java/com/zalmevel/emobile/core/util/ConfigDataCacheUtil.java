/*
 * Holds all system configuration rows as an unmodifiable map from tag to value. The map is
 * reloaded from the table when it is absent or older than CACHE_MILLIS. The map and its load time
 * sit in volatile fields. Callers that find it stale at the same time may each reload, and each
 * reload replaces the whole map.
 */
package com.zalmevel.emobile.core.util;

import com.zalmevel.emobile.core.context.SpringApplicationContext;
import com.zalmevel.emobile.module.sys.dao.SysConfigDataDao;
import com.zalmevel.emobile.module.sys.entity.SysConfigDataEntity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>系统配置数据：配置项 -> 配置值</p>
 *
 */
public class ConfigDataCacheUtil {

	/**
	 * 缓存有效期，过期后重新读表
	 */
	private static final long CACHE_MILLIS = 60 * 1000L;

	private static volatile Map<String, Object> cache;

	private static volatile long loadTime;

	/**
	 * 经缓存读取
	 */
	public static Map<String, Object> getSysConfigData() {
		Map<String, Object> data = cache;
		// Example: for a map loaded at t and read at t + 60001 ms, the age exceeds 60000, so the
		// table is read again.
		if (data == null || System.currentTimeMillis() - loadTime > CACHE_MILLIS) {
			data = getSysConfigDataForNoEhcache();
		}
		return data;
	}

	/**
	 * 直接读表，并以读到的数据刷新缓存
	 */
	public static Map<String, Object> getSysConfigDataForNoEhcache() {
		Map<String, Object> data = new HashMap<>();
		for (SysConfigDataEntity config : SpringApplicationContext.getBean(SysConfigDataDao.class).queryList()) {
			// Rows with a null tag or a null value are skipped, so their keys read as absent.
			if (config.getDataTag() != null && config.getDataValue() != null) {
				data.put(config.getDataTag(), config.getDataValue());
			}
		}
		data = Collections.unmodifiableMap(data);
		cache = data;
		loadTime = System.currentTimeMillis();
		return data;
	}
}
