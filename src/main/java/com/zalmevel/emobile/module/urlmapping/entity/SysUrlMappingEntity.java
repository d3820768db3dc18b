/*
 * Stored url mapping rule: requestType and requestParam decide whether a request matches, and the
 * mapping fields give the target host, port, url and encryption flag.
 */
package com.zalmevel.emobile.module.urlmapping.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>url转换，表em_sys_url_mapping</p>
 *
 */
@Getter
@Setter
public class SysUrlMappingEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 转换类别，1为集成系统(按outsysId区分)
	 */
	private Integer urlType;

	private String outsysId;

	/**
	 * 匹配方式：1 地址前缀，2 ip，3 客户端类型
	 */
	private Integer requestType;

	/**
	 * 匹配值
	 */
	private String requestParam;

	private String mappingUrl;

	private String mappingHost;

	/**
	 * The port is stored as a string, not a number.
	 */
	private String mappingPort;

	private Integer mappingEncrypt;

	/**
	 * 优先级，小的先匹配
	 */
	private Integer priority;
}
