/*
 * Looks up a tenant by id, first in the TENANT cache module and then through SysTenantDao, and
 * caches whatever the DAO returns under the tenant id.
 */
package com.zalmevel.emobile.core.util;

import com.zalmevel.emobile.core.context.SpringApplicationContext;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.sys.dao.SysTenantDao;
import com.zalmevel.emobile.module.sys.entity.SysTenantEntity;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>租户缓存</p>
 *
 */
public class TenantCacheUtil {

	/**
	 * useCache为false或缓存中没有时读表并放入缓存
	 */
	public static SysTenantEntity getTenantCache(String tenantId, boolean useCache) {
		// A blank id returns null before any cache or database access.
		if (StringUtils.isBlank(tenantId)) {
			return null;
		}
		SysTenantEntity tenant = useCache ? (SysTenantEntity) CommonCacheUtils.getCache(CommonCacheModule.TENANT, tenantId) : null;
		if (tenant == null) {
			tenant = SpringApplicationContext.getBean(SysTenantDao.class).queryObject(tenantId);
			// An unknown tenant yields null. That removes the key instead of caching a miss, so
			// each lookup of that id goes to the database.
			CommonCacheUtils.makeCache(CommonCacheModule.TENANT, tenantId, tenant);
		}
		return tenant;
	}
}
