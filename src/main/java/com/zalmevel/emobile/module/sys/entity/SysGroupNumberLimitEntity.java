/*
 * Caps group size per company. Rows are tried in ascending priority, and a blank corpId matches
 * any company.
 */
package com.zalmevel.emobile.module.sys.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>消息设置-群人数限制，按优先级匹配企业</p>
 *
 */
@Getter
@Setter
public class SysGroupNumberLimitEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 企业id，为空时适用所有企业
	 */
	private String corpId;

	/**
	 * 群人数上限
	 */
	private Integer groupLimit;

	/**
	 * 优先级，小的先匹配
	 */
	private Integer priority;
}
