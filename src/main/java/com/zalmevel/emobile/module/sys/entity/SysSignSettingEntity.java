/*
 * Holds one tenant's handwriting-signature switch; the tenant id it is keyed by comes from
 * BaseEntity.
 */
package com.zalmevel.emobile.module.sys.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>手写签批设置，每个租户一条</p>
 *
 */
@Getter
@Setter
public class SysSignSettingEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 是否开启手写签批：1 开启
	 */
	private Integer enabled;
}
