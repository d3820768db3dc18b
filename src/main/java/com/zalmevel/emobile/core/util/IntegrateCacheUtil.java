/*
 * Caches external system records and id lists in the INTEGRATE_INFO module under three key
 * prefixes. There is one key per system id, one for the default system, and one for each tenant
 * and type. Lookups read the cache when allowed; otherwise they query IntegrateOutsysInfoDao and
 * store the result.
 */
package com.zalmevel.emobile.core.util;

import com.zalmevel.emobile.core.context.SpringApplicationContext;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.integrate.dao.IntegrateOutsysInfoDao;
import com.zalmevel.emobile.module.integrate.entity.IntegrateOutsysInfoEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>集成系统缓存（CommonCacheModule.INTEGRATE_INFO），只返回正常状态的集成系统</p>
 *
 */
public class IntegrateCacheUtil {

	private static final String KEY_OUTSYS = "outsys_";

	private static final String KEY_DEFAULT = "outsys_default";

	private static final String KEY_IDS = "outsys_ids_";

	private static IntegrateOutsysInfoDao getDao() {
		return SpringApplicationContext.getBean(IntegrateOutsysInfoDao.class);
	}

	/**
	 * 按id取集成系统，不存在或已删除时为null
	 */
	public static IntegrateOutsysInfoEntity getIntegrateOutsysInfoCache(String sysId, boolean useCache) {
		if (StringUtils.isBlank(sysId)) {
			return null;
		}
		IntegrateOutsysInfoEntity info = useCache
				? (IntegrateOutsysInfoEntity) CommonCacheUtils.getCache(CommonCacheModule.INTEGRATE_INFO, KEY_OUTSYS + sysId)
				: null;
		if (info == null) {
			info = getDao().queryObject(sysId);
			// Any status other than 1, including null, is turned into null before caching, so an
			// inactive record is cached as null.
			if (info != null && !Integer.valueOf(1).equals(info.getStatus())) {
				info = null;
			}
			CommonCacheUtils.makeCache(CommonCacheModule.INTEGRATE_INFO, KEY_OUTSYS + sysId, info);
		}
		return info;
	}

	/**
	 * 默认集成的OA系统，未配置时为null
	 */
	public static IntegrateOutsysInfoEntity getIntegrateOutsysInfoCache(boolean useCache) {
		IntegrateOutsysInfoEntity info = useCache
				? (IntegrateOutsysInfoEntity) CommonCacheUtils.getCache(CommonCacheModule.INTEGRATE_INFO, KEY_DEFAULT)
				: null;
		if (info == null) {
			// Unlike the lookup by id, the default system is cached without a status check.
			info = getDao().queryDefault();
			CommonCacheUtils.makeCache(CommonCacheModule.INTEGRATE_INFO, KEY_DEFAULT, info);
		}
		return info;
	}

	/**
	 * 租户下集成系统id列表，sysType为null时不限类型
	 */
	@SuppressWarnings("unchecked")
	public static List<String> queryOutsysIdListByTenantIdAndSysType(String tenantId, String sysType, boolean useCache) {
		// A null sysType becomes the text "null" in the key. Example: tenant "t1" gives
		// "outsys_ids_t1_null", which is cached apart from each typed list.
		String key = KEY_IDS + tenantId + "_" + sysType;
		List<String> ids = useCache ? (List<String>) CommonCacheUtils.getCache(CommonCacheModule.INTEGRATE_INFO, key) : null;
		if (ids == null) {
			// Copied into a new ArrayList before caching, so the cached list is an instance this
			// class created itself.
			ids = new ArrayList<>(getDao().queryIdListByTenantIdAndSysType(tenantId, sysType));
			CommonCacheUtils.makeCache(CommonCacheModule.INTEGRATE_INFO, key, ids);
		}
		return ids;
	}
}
