/*
 * Plain key and value configuration row; unlike most entities here it does not extend BaseEntity
 * and declares its own id.
 */
package com.zalmevel.emobile.module.sys.entity;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>系统配置数据，表em_sys_config_data</p>
 *
 */
@Getter
@Setter
public class SysConfigDataEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	/**
	 * 配置项
	 */
	private String dataTag;

	/**
	 * 配置值
	 */
	private String dataValue;
}
