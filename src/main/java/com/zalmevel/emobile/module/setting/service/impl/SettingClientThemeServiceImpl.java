/*
 * Implements theme management over SettingClientThemeDao and per-user theme selection over
 * SysBaseUserDao and the cached user. Every lookup by id goes through queryTheme, which hides
 * other tenants' themes, so a foreign id fails exactly like a missing one. Every successful change
 * calls changeThemeVersion, which stores a new id from IdUtils.getIdNumberOf19 as the theme
 * version of the user id passed in. getMyThemeForClient compares the client's version with that
 * stored value to decide whether to send the theme again.
 */
package com.zalmevel.emobile.module.setting.service.impl;

import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.core.util.BaseUserCacheUtil;
import com.zalmevel.emobile.core.util.ErrcodeUtil;
import com.zalmevel.emobile.core.util.VersionUtil;
import com.zalmevel.emobile.module.setting.dao.SettingClientThemeDao;
import com.zalmevel.emobile.module.setting.entity.SettingClientThemeEntity;
import com.zalmevel.emobile.module.setting.service.SettingClientThemeService;
import com.zalmevel.emobile.module.setting.vo.SettingClientThemeVo;
import com.zalmevel.emobile.module.sys.dao.SysBaseUserDao;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 客户端主题；每次修改都会生成新的主题版本，客户端据此重新获取主题
 */
@Service
public class SettingClientThemeServiceImpl implements SettingClientThemeService {

	@Resource
	private SettingClientThemeDao settingClientThemeDao;

	@Resource
	private SysBaseUserDao sysBaseUserDao;

	@Transactional
	@Override
	public R addTheme(SettingClientThemeVo themeVo, boolean isDefault, SysBaseUserEntity user, String tenantId, HttpServletRequest request) throws Exception {
		SettingClientThemeEntity theme = new SettingClientThemeEntity();
		theme.setId(IdUtils.getUuidByJdk());
		theme.setTenantId(tenantId);
		theme.setStatus(1);
		theme.setThemeName(themeVo.getTheme_name());
		theme.setClientType(themeVo.getClient_type());
		theme.setThemeSetting(themeVo.getTheme_setting());
		theme.setDefaultSetting(themeVo.getTheme_setting());
		// Starts at 0 even when isDefault is true; updateDefault sets the flag afterwards and
		// clears it on the tenant's other themes of the same client type.
		theme.setIsDefault(0);
		theme.setCreateTime(new Date());
		settingClientThemeDao.save(theme);
		if (isDefault) {
			settingClientThemeDao.updateDefault(theme.getId(), theme.getClientType(), tenantId);
		}
		// 回填id，controller据此对新主题签名
		themeVo.setTheme_id(theme.getId());
		// Only the acting admin's stored theme version changes here.
		changeThemeVersion(user.getId());
		return R.ok().put("theme_id", theme.getId());
	}

	@Override
	public R get(String id, String userId, String tenantId) throws Exception {
		// Null covers both a missing id and a theme of another tenant, and both give 60101.
		SettingClientThemeEntity theme = queryTheme(id, tenantId);
		if (theme == null) {
			return ErrcodeUtil.getR(60101);
		}
		return R.ok(convertTheme2Map(theme));
	}

	@Override
	public R getDefault(Integer clientType, String userId, String tenantId) throws Exception {
		SettingClientThemeEntity theme = settingClientThemeDao.queryDefault(clientType, tenantId);
		// 未设置默认主题时只返回成功
		return theme == null ? R.ok() : R.ok(convertTheme2Map(theme));
	}

	@Transactional
	@Override
	public R setDefault(String id, SysBaseUserEntity user, String tenantId, HttpServletRequest request) throws Exception {
		SettingClientThemeEntity theme = queryTheme(id, tenantId);
		if (theme == null) {
			return ErrcodeUtil.getR(60101);
		}
		// The client type comes from the stored theme, so only themes of that same client type
		// lose their default flag.
		settingClientThemeDao.updateDefault(id, theme.getClientType(), tenantId);
		changeThemeVersion(user.getId());
		return R.ok();
	}

	@Transactional
	@Override
	public R update(SettingClientThemeVo themeVo, SysBaseUserEntity user, String tenantId, HttpServletRequest request) throws Exception {
		if (queryTheme(themeVo.getTheme_id(), tenantId) == null) {
			return ErrcodeUtil.getR(60101);
		}
		// 客户端类型不随修改变化；未传设置内容时保留原内容
		SettingClientThemeEntity theme = new SettingClientThemeEntity();
		theme.setId(themeVo.getTheme_id());
		theme.setThemeName(themeVo.getTheme_name());
		theme.setThemeSetting(themeVo.getTheme_setting());
		settingClientThemeDao.update(theme);
		changeThemeVersion(user.getId());
		return R.ok();
	}

	@Override
	public R list(SysBaseUserEntity user, String tenantId) throws Exception {
		// Admins (issysadmin 1) get a null status, which lists every theme. Anyone else, including
		// a null user, gets status 1. Example: issysadmin 0 gives status 1, so only enabled themes
		// are listed.
		Integer status = user != null && Integer.valueOf(1).equals(user.getIssysadmin()) ? null : 1;
		List<Map<String, Object>> themelist = new ArrayList<>();
		for (SettingClientThemeEntity theme : settingClientThemeDao.queryList(tenantId, status)) {
			themelist.add(convertTheme2Map(theme));
		}
		return R.ok().put("themelist", themelist);
	}

	@Transactional
	@Override
	public R setStatus(String id, Integer status, SysBaseUserEntity user, String tenantId, HttpServletRequest request) throws Exception {
		// Rejects anything but 1 or 2 before any database access. Example: 3 or null returns
		// 73033.
		if (status == null || (status.intValue() != 1 && status.intValue() != 2)) {
			return ErrcodeUtil.getR(73033);
		}
		if (queryTheme(id, tenantId) == null) {
			return ErrcodeUtil.getR(60101);
		}
		settingClientThemeDao.updateStatus(id, status);
		changeThemeVersion(user.getId());
		return R.ok();
	}

	@Transactional
	@Override
	public R delete(String id, SysBaseUserEntity user, String tenantId, HttpServletRequest request) throws Exception {
		if (queryTheme(id, tenantId) == null) {
			return ErrcodeUtil.getR(60101);
		}
		// 选择了该主题的用户改用默认主题（见getMyThemeForClient）
		settingClientThemeDao.delete(id);
		changeThemeVersion(user.getId());
		return R.ok();
	}

	@Transactional
	@Override
	public R restore(String id, SysBaseUserEntity user, String tenantId, HttpServletRequest request) throws Exception {
		if (queryTheme(id, tenantId) == null) {
			return ErrcodeUtil.getR(60101);
		}
		settingClientThemeDao.restore(id);
		changeThemeVersion(user.getId());
		return R.ok();
	}

	@Override
	public R getMyThemeForClient(Integer clientType, SysBaseUserEntity user, String version) throws Exception {
		if (user == null) {
			return ErrcodeUtil.getR(10001);
		}
		// A user with no stored version gets one created now. The first request then receives that
		// version and, unless the client sent the same value, the full theme.
		String themeVersion = VersionUtil.getThemeVersion(user.getId());
		if (StringUtils.isBlank(themeVersion)) {
			themeVersion = changeThemeVersion(user.getId());
		}
		// Example: the client sends 123 and the stored version is 123, so only version 123 comes
		// back. Any other value, including null, goes on to resolve the theme.
		if (themeVersion.equals(version)) {
			return R.ok().put("version", themeVersion);
		}
		// Client type 1 reads the app selection and 2 the pc selection; any other value, including
		// null or 3, reads the web selection.
		String themeId = Integer.valueOf(1).equals(clientType) ? user.getAppThemeId()
				: Integer.valueOf(2).equals(clientType) ? user.getPcThemeId() : user.getWebThemeId();
		SettingClientThemeEntity theme = StringUtils.isBlank(themeId) ? null : queryTheme(themeId, user.getTenantId());
		// 选择的主题已删除、停用或不属于该客户端时使用默认主题
		if (theme == null || !Integer.valueOf(1).equals(theme.getStatus()) || !theme.getClientType().equals(clientType)) {
			theme = settingClientThemeDao.queryDefault(clientType, user.getTenantId());
		}
		// Even the default is only sent when enabled; a missing or disabled default gives an R
		// carrying just the version.
		R r = theme == null || !Integer.valueOf(1).equals(theme.getStatus()) ? R.ok() : R.ok(convertTheme2Map(theme));
		return r.put("version", themeVersion);
	}

	@Transactional
	@Override
	public R setdefineForClient(String id, String userId) throws Exception {
		SysBaseUserEntity user = BaseUserCacheUtil.getBaseUserCache(userId, true);
		if (user == null) {
			return ErrcodeUtil.getR(10001);
		}
		SettingClientThemeEntity theme = queryTheme(id, user.getTenantId());
		if (theme == null) {
			return ErrcodeUtil.getR(60101);
		}
		if (!Integer.valueOf(1).equals(theme.getStatus())) {
			return ErrcodeUtil.getR(60102);
		}
		// 缓存中的用户同时更新，三个客户端的选择一并写入
		if (theme.getClientType() == 1) {
			user.setAppThemeId(id);
		} else if (theme.getClientType() == 2) {
			user.setPcThemeId(id);
		} else {
			user.setWebThemeId(id);
		}
		// The whole user object is passed, so the stored selections for all three clients come
		// from this copy.
		sysBaseUserDao.updateTheme(user);
		// Changing the user's own version makes their next getMyThemeForClient call return the new
		// theme, not just the version.
		changeThemeVersion(userId);
		return R.ok().put("clientType", theme.getClientType());
	}

	/**
	 * 其他租户的主题与不存在的主题一样返回null
	 */
	private SettingClientThemeEntity queryTheme(String id, String tenantId) {
		// A blank id skips the database query.
		SettingClientThemeEntity theme = StringUtils.isBlank(id) ? null : settingClientThemeDao.queryObject(id);
		// A stored tenant that differs from the argument, or a null tenantId argument, yields
		// null.
		return theme != null && theme.getTenantId().equals(tenantId) ? theme : null;
	}

	private String changeThemeVersion(String baseUserId) {
		// Any new value differs from what clients hold, which forces them to refetch.
		String version = IdUtils.getIdNumberOf19();
		VersionUtil.setThemeVersion(baseUserId, version);
		return version;
	}

	/**
	 * 转换MAP；get的结果会被签名，只放存储的内容
	 */
	private Map<String, Object> convertTheme2Map(SettingClientThemeEntity theme) {
		// Keys use the same snake_case names as SettingClientThemeVo; defaultSetting and
		// createTime are left out.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("theme_id", theme.getId());
		reMap.put("theme_name", theme.getThemeName());
		reMap.put("client_type", theme.getClientType());
		reMap.put("theme_setting", theme.getThemeSetting());
		reMap.put("status", theme.getStatus());
		reMap.put("is_default", theme.getIsDefault());
		return reMap;
	}
}
