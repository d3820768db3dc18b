/*
 * Request for one new url mapping; its fields mirror SysUrlMappingEntity in snake case and carry
 * no id.
 */
package com.zalmevel.emobile.module.urlmapping.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>新增url转换</p>
 *
 */
@Getter
@Setter
public class AddSysUrlMappingVo {

	private Integer url_type;

	private String outsys_id;

	private Integer request_type;

	private String request_param;

	private String mapping_url;

	private String mapping_host;

	private String mapping_port;

	private Integer mapping_encrypt;

	private Integer priority;
}
