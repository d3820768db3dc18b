/*
 * Report sent by a client. ClientReportLogServiceImpl fills a missing id and createTime, plus a
 * blank tenant or baseUserId from the logged-in user; createTime is written to JSON as yyyy-MM-dd
 * HH:mm:ss.
 */
package com.zalmevel.emobile.module.log.entity;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.zalmevel.emobile.api.entity.BaseEntity;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>客户端上报日志，表em_log_client_report</p>
 *
 */
@Getter
@Setter
public class ClientReportLogEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String baseUserId;

	private Integer clientType;

	private String clientVersion;

	private String clientModel;

	private String osVersion;

	private String deviceId;

	/**
	 * 上报内容
	 */
	private String content;

	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private Date createTime;
}
