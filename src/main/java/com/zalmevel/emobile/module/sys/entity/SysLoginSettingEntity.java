package com.zalmevel.emobile.module.sys.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

/**
 * <p>登录设置</p>
 *
 */
public class SysLoginSettingEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;
}
