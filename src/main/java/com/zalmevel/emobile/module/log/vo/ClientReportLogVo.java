/*
 * Search criteria for client-reported logs, filtering by base user id, client type and device id,
 * with pagenum and pagesize for paging.
 */
package com.zalmevel.emobile.module.log.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>客户端上报日志查询条件</p>
 *
 */
@Getter
@Setter
public class ClientReportLogVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String base_user_id;

	private Integer client_type;

	private String device_id;

	private Integer pagenum;

	private Integer pagesize;
}
