/*
 * CA integration settings: an on/off flag, the endpoint, and two identifiers, appId and authKeyId.
 */
package com.zalmevel.emobile.module.sys.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>CA集成设置，可见范围存于em_sys_ca_right</p>
 *
 */
@Getter
@Setter
public class SysCASettingEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 是否开启：1 开启
	 */
	private Integer enabled;

	/**
	 * CA接口地址
	 */
	private String apiUrl;

	private String appId;

	private String authKeyId;
}
