/*
 * Looks up base users by id in the BASE_USER cache module. On a miss, or when useCache is false,
 * it reads the table through SysBaseUserDao and stores the result, null included. A blank id
 * returns null without any lookup.
 */
package com.zalmevel.emobile.core.util;

import com.zalmevel.emobile.core.context.SpringApplicationContext;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.sys.dao.SysBaseUserDao;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>系统基础用户缓存</p>
 *
 */
public class BaseUserCacheUtil {

	/**
	 * useCache为false或缓存中没有时读表并放入缓存
	 */
	public static SysBaseUserEntity getBaseUserCache(String baseUserId, boolean useCache) {
		if (StringUtils.isBlank(baseUserId)) {
			return null;
		}
		SysBaseUserEntity user = useCache ? (SysBaseUserEntity) CommonCacheUtils.getCache(CommonCacheModule.BASE_USER, baseUserId) : null;
		if (user == null) {
			user = SpringApplicationContext.getBean(SysBaseUserDao.class).queryObject(baseUserId);
			// Storing after a forced read also refreshes the cached entry for later callers.
			CommonCacheUtils.makeCache(CommonCacheModule.BASE_USER, baseUserId, user);
		}
		return user;
	}
}
