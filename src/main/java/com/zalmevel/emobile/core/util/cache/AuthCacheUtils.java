/*
 * Stores and reads a per-tenant progress map in the DEFAULTCACHE module, under the key prefix
 * followed by the tenant id.
 */
package com.zalmevel.emobile.core.util.cache;

import java.util.Map;

/**
 * <p>认证相关缓存：通讯录同步进度</p>
 *
 */
public class AuthCacheUtils {

	private static final String SYNC_PROGRESS = "hrm_sync_progress_";

	/**
	 * 记录租户的同步进度，progress为百分比(-1失败)，errmsg为提示
	 */
	public static void makeSyncProgressCache(String tenantId, Map<String, Object> progress) {
		// Passing a null map removes the tenant's entry, because makeCache treats a null value as
		// removal.
		CommonCacheUtils.makeCache(CommonCacheModule.DEFAULTCACHE, SYNC_PROGRESS + tenantId, progress);
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> getSyncProgressCache(String tenantId) {
		return (Map<String, Object>) CommonCacheUtils.getCache(CommonCacheModule.DEFAULTCACHE, SYNC_PROGRESS + tenantId);
	}
}
