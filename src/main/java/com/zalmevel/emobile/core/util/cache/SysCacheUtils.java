/*
 * Caches system settings in the SYS_SETTING module under fixed keys. On a miss it loads the
 * message setting from SysMsgSettingDao and the remote setting from SysRemoteSettingService. The
 * remove methods drop an entry so a changed setting is loaded again on the next read. Login
 * settings live in their own module and are cleared as a whole.
 */
package com.zalmevel.emobile.core.util.cache;

import com.zalmevel.emobile.core.context.SpringApplicationContext;
import com.zalmevel.emobile.module.sys.dao.SysMsgSettingDao;
import com.zalmevel.emobile.module.sys.entity.SysMsgSettingEntity;
import com.zalmevel.emobile.module.sys.entity.SysRemoteSettingEntity;
import com.zalmevel.emobile.module.sys.service.SysRemoteSettingService;

/**
 * <p>系统设置缓存</p>
 *
 */
public class SysCacheUtils {

	private static final String BASE_SETTING = "baseSetting";

	private static final String REMOTE_SETTING = "remoteSetting";

	private static final String SECURITY_SETTING = "securitySetting";

	/**
	 * 即时通讯设置（消息服务器地址、端口、密钥、推送开关），未设置时返回null
	 */
	public static SysMsgSettingEntity getMsgSetting() {
		SysMsgSettingEntity setting = (SysMsgSettingEntity) CommonCacheUtils.getCache(CommonCacheModule.SYS_SETTING, BASE_SETTING);
		if (setting == null) {
			setting = SpringApplicationContext.getBean(SysMsgSettingDao.class).queryFirst();
			// When no row exists, the null drops the key, so an absent setting is queried again on
			// every call.
			CommonCacheUtils.makeCache(CommonCacheModule.SYS_SETTING, BASE_SETTING, setting);
		}
		return setting;
	}

	/**
	 * 是否开启消息推送
	 */
	public static boolean isEnablePushMsg() {
		SysMsgSettingEntity setting = getMsgSetting();
		// Integer.valueOf(1).equals makes a null enablePush count as off instead of failing on
		// unboxing.
		return setting != null && Integer.valueOf(1).equals(setting.getEnablePush());
	}

	public static void removeBaseSettingCache() {
		CommonCacheUtils.removeCache(CommonCacheModule.SYS_SETTING, BASE_SETTING);
	}

	/**
	 * 远程协助设置，带可远程的人员范围viewList；未设置时为null
	 */
	public static SysRemoteSettingEntity getRemoteSetting() throws Exception {
		SysRemoteSettingEntity remoteSetting = (SysRemoteSettingEntity) CommonCacheUtils.getCache(CommonCacheModule.SYS_SETTING, REMOTE_SETTING);
		if (remoteSetting == null) {
			SysRemoteSettingService remoteSettingService = SpringApplicationContext.getBean(SysRemoteSettingService.class);
			remoteSetting = remoteSettingService.queryFirst();
			if (remoteSetting != null) {
				// The viewList is attached before caching, so cached copies already carry it. Only
				// a found setting is stored; a null result is returned uncached and queried again
				// next time.
				remoteSetting.setViewList(remoteSettingService.queryRightList("1"));
				CommonCacheUtils.makeCache(CommonCacheModule.SYS_SETTING, REMOTE_SETTING, remoteSetting);
			}
		}
		return remoteSetting;
	}

	public static void removeRemoteSettingCache() {
		CommonCacheUtils.removeCache(CommonCacheModule.SYS_SETTING, REMOTE_SETTING);
	}

	public static void removeSecuritySettingCache() {
		// Drops only the entry under the securitySetting key; other SYS_SETTING entries stay.
		CommonCacheUtils.removeCache(CommonCacheModule.SYS_SETTING, SECURITY_SETTING);
	}

	/**
	 * 清除登录设置缓存
	 */
	public static void removeLoginSettingCache() {
		// Clears every key in LOGIN_SETTING, not a single entry.
		CommonCacheUtils.removeAllCache(CommonCacheModule.LOGIN_SETTING);
	}
}
