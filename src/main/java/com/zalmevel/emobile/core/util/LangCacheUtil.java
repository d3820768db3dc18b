/*
 * Returns the enabled language category list from the LANG_BASE cache under one fixed key. On a
 * miss, or when the caller skips the cache, it loads the list through SysLangBaseDao and writes it
 * back.
 */
package com.zalmevel.emobile.core.util;

import com.zalmevel.emobile.core.context.SpringApplicationContext;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.sys.dao.SysLangBaseDao;
import com.zalmevel.emobile.module.sys.entity.SysLangBaseEntity;

import java.util.List;

/**
 * <p>多语言类别缓存</p>
 *
 */
public class LangCacheUtil {

	private static final String KEY = "sys_lang_base";

	/**
	 * 启用的多语言类别，useCache为false或缓存中没有时读表并放入缓存
	 */
	@SuppressWarnings("unchecked")
	public static List<SysLangBaseEntity> getSysLangBaseCache(boolean useCache) {
		List<SysLangBaseEntity> bases = useCache ? (List<SysLangBaseEntity>) CommonCacheUtils.getCache(CommonCacheModule.LANG_BASE, KEY) : null;
		if (bases == null) {
			bases = SpringApplicationContext.getBean(SysLangBaseDao.class).queryList();
			// If the DAO returns null, makeCache drops the key, so the next cached call queries
			// the table again.
			CommonCacheUtils.makeCache(CommonCacheModule.LANG_BASE, KEY, bases);
		}
		return bases;
	}
}
