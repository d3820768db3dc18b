package com.zalmevel.emobile.core.util.cache;

/**
 * <p>系统设置缓存</p>
 *
 */
public class SysCacheUtils {

	private static final String BASE_SETTING = "baseSetting";

	public static void removeBaseSettingCache() {
		CommonCacheUtils.removeCache(CommonCacheModule.SYS_SETTING, BASE_SETTING);
	}

	/**
	 * 清除登录设置缓存
	 */
	public static void removeLoginSettingCache() {
		CommonCacheUtils.removeAllCache(CommonCacheModule.LOGIN_SETTING);
	}
}
