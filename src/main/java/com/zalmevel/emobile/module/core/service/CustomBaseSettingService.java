package com.zalmevel.emobile.module.core.service;

/**
 * 定制的基础设置，按需由定制模块提供实现
 */
public interface CustomBaseSettingService {

	/**
	 * 允许多终端同时登录的用户
	 */
	String getMultipleLoginUserIds(String baseUserIds);
}
