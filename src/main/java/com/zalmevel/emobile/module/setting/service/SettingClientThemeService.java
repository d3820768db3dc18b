/*
 * Contract for managing a tenant's client themes and for resolving the theme a client shows. Admin
 * calls take the acting user and tenant, and return an R with data or an error code. The
 * client-side pair lets a user pick a theme and fetch the effective one. A version string means an
 * unchanged theme need not be sent again.
 */
package com.zalmevel.emobile.module.setting.service;

import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.module.setting.vo.SettingClientThemeVo;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;

import javax.servlet.http.HttpServletRequest;

/**
 * 客户端主题
 */
public interface SettingClientThemeService {

	/**
	 * 新增主题，生成的id回填到theme_id
	 * @param isDefault 是否同时设为该客户端类型的默认主题
	 */
	R addTheme(SettingClientThemeVo theme, boolean isDefault, SysBaseUserEntity user, String tenantId, HttpServletRequest request) throws Exception;

	/**
	 * Returns the theme's fields when it exists in the given tenant, otherwise an error R.
	 */
	R get(String id, String userId, String tenantId) throws Exception;

	/**
	 * An R with no data means no default theme is set for that client type in the tenant.
	 */
	R getDefault(Integer clientType, String userId, String tenantId) throws Exception;

	/**
	 * Makes the theme the default for its own stored client type; the caller does not pass a
	 * client type.
	 */
	R setDefault(String id, SysBaseUserEntity user, String tenantId, HttpServletRequest request) throws Exception;

	R update(SettingClientThemeVo theme, SysBaseUserEntity user, String tenantId, HttpServletRequest request) throws Exception;

	/**
	 * 管理员返回全部主题，其他用户只返回启用的主题
	 */
	R list(SysBaseUserEntity user, String tenantId) throws Exception;

	/**
	 * @param status 1启用，2停用
	 */
	R setStatus(String id, Integer status, SysBaseUserEntity user, String tenantId, HttpServletRequest request) throws Exception;

	/**
	 * A missing id or an id from another tenant gives the same error as for the other single-theme
	 * operations.
	 */
	R delete(String id, SysBaseUserEntity user, String tenantId, HttpServletRequest request) throws Exception;

	/**
	 * 主题的设置内容恢复为新增时的内容
	 */
	R restore(String id, SysBaseUserEntity user, String tenantId, HttpServletRequest request) throws Exception;

	/**
	 * 客户端当前使用的主题：用户选择的主题（启用时），否则租户的默认主题；version与当前主题版本相同时只返回版本
	 */
	R getMyThemeForClient(Integer clientType, SysBaseUserEntity user, String version) throws Exception;

	/**
	 * 记录用户选择的主题，成功时R中带clientType（1 app，2 pc，3 web）
	 */
	R setdefineForClient(String id, String userId) throws Exception;
}
