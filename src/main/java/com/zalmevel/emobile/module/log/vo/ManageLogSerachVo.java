/*
 * Search criteria for management and audit logs: a text time range, a base user id, three integer
 * filters type1, type2 and type3, and paging.
 */
package com.zalmevel.emobile.module.log.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>管理日志、审计日志查询条件</p>
 *
 */
@Getter
@Setter
public class ManageLogSerachVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * yyyy-MM-dd HH:mm:ss
	 */
	private String start_time;

	private String end_time;

	private String base_user_id;

	private Integer type1;

	private Integer type2;

	private Integer type3;

	private Integer pagenum;

	private Integer pagesize;
}
