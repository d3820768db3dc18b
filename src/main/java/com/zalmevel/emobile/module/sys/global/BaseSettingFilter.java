/*
 * Static cache helper. Call it after writing any system setting so readers do not keep getting the
 * old cached value.
 */
package com.zalmevel.emobile.module.sys.global;

import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;

/**
 * <p>基础设置缓存</p>
 *
 */
public class BaseSettingFilter {

	/**
	 * 清除全部缓存的系统设置，下次读取时重新加载
	 */
	public static void removeBaseSettingCache() {
		CommonCacheUtils.removeAllCache(CommonCacheModule.SYS_SETTING);
	}
}
