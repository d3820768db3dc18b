package com.zalmevel.emobile.module.setting.service.impl;

import com.zalmevel.emobile.module.setting.service.SettingRightService;

import org.springframework.stereotype.Service;

/**
 * 设置权限
 */
@Service
public class SettingRightServiceImpl implements SettingRightService {
}
