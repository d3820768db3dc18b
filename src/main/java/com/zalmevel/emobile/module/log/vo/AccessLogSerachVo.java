/*
 * Request-bound search criteria for access logs: user, client, time range, IP, login mode and
 * paging fields, with Lombok accessors and no logic.
 */
package com.zalmevel.emobile.module.log.vo;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>访问日志查询条件</p>
 *
 */
@Getter
@Setter
public class AccessLogSerachVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer cp_type;

	private String base_user_name;

	private Integer client_type;

	private String client_version;

	/**
	 * Both bounds are read from and written to JSON as date-time text in this pattern.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private Date start_time;

	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private Date end_time;

	private String ip;

	private Integer login_mode;

	private Integer pagenum;

	private Integer pagesize;
}
