/*
 * Keeps an in-process key/value store for each CommonCacheModule. Null keys are ignored and a null
 * value means removal.
 */
package com.zalmevel.emobile.core.util.cache;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>通用缓存：每个CommonCacheModule一份进程内缓存</p>
 *
 */
public class CommonCacheUtils {

	/**
	 * Filled once in the static block and never changed afterwards, so get(module) is non-null for
	 * every constant. Concurrent access is handled by the inner ConcurrentHashMap.
	 */
	private static final Map<CommonCacheModule, Map<String, Object>> CACHES = new EnumMap<>(CommonCacheModule.class);

	static {
		for (CommonCacheModule module : CommonCacheModule.values()) {
			CACHES.put(module, new ConcurrentHashMap<>());
		}
	}

	public static Object getCache(CommonCacheModule module, String key) {
		return key == null ? null : CACHES.get(module).get(key);
	}

	public static void makeCache(CommonCacheModule module, String key, Object value) {
		if (key == null) {
			return;
		}
		// ConcurrentHashMap rejects null values, so a null is turned into a remove instead of a
		// put.
		if (value == null) {
			CACHES.get(module).remove(key);
		} else {
			CACHES.get(module).put(key, value);
		}
	}

	public static void removeCache(CommonCacheModule module, String key) {
		if (key != null) {
			CACHES.get(module).remove(key);
		}
	}

	public static void removeAllCache(CommonCacheModule module) {
		// Empties only the given module; other modules keep their entries.
		CACHES.get(module).clear();
	}
}
