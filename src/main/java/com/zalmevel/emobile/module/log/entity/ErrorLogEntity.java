/*
 * Error log row, stored through LogService.send and listed by queryList when ErrorLogEntity.class
 * is passed; a blank id is replaced with one from IdUtils.getUuidByJdk before the insert.
 */
package com.zalmevel.emobile.module.log.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>错误日志，表em_log_error</p>
 *
 */
@Getter
@Setter
public class ErrorLogEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String baseUserId;

	private String baseUserName;

	/**
	 * 请求方法
	 */
	private String method;

	/**
	 * 请求参数
	 */
	private String params;

	private String ip;

	/**
	 * 错误信息
	 */
	private String errorMsg;

	private Date createTime;

	private String sign;
}
