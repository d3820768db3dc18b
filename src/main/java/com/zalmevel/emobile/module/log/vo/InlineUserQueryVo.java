/*
 * Search criteria for online users, filtering by name, client type and version, IP and login type,
 * with pagenum and pagesize paging.
 */
package com.zalmevel.emobile.module.log.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>在线人员查询条件</p>
 *
 */
@Getter
@Setter
public class InlineUserQueryVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String base_user_name;

	private Integer client_type;

	private String client_version;

	private String ip;

	/**
	 * 登录方式
	 */
	private Integer login_type;

	private Integer pagenum;

	private Integer pagesize;
}
