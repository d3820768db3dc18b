package com.zalmevel.emobile.module.setting.service;

/**
 * 设置权限
 */
public interface SettingRightService {
}
