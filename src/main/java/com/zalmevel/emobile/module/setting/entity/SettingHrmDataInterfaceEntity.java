/*
 * Per-tenant contacts data interface settings; apart from inherited base fields it holds only
 * orgSet.
 */
package com.zalmevel.emobile.module.setting.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>通讯录数据接口设置，表em_setting_hrm_data_interface</p>
 *
 */
@Getter
@Setter
public class SettingHrmDataInterfaceEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 2 同步时不获取OA多语言及自定义字段
	 */
	private Integer orgSet;
}
