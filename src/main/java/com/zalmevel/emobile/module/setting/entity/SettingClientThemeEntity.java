/*
 * A tenant's client theme row. It keeps the current settings text next to a copy of the settings
 * as first created, so they can be restored.
 */
package com.zalmevel.emobile.module.setting.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * 客户端主题，表em_setting_client_theme；status 1启用，2停用
 */
@Getter
@Setter
public class SettingClientThemeEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String themeName;

	/**
	 * 1 app，2 pc，3 web
	 */
	private Integer clientType;

	/**
	 * Settings text served to clients; addTheme also copies it into defaultSetting.
	 */
	private String themeSetting;

	/**
	 * 新增时的设置内容，恢复设置时使用
	 */
	private String defaultSetting;

	/**
	 * 1为该客户端类型的默认主题
	 */
	private Integer isDefault;

	private Date createTime;
}
