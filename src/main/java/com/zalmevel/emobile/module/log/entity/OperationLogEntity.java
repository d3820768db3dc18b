/*
 * Row recording one method call with its caller, parameters and duration; send gives it an id when
 * blank, and queryList returns these rows for any entity class other than ErrorLogEntity.
 */
package com.zalmevel.emobile.module.log.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>系统操作日志（@SysLog），表em_log_operation</p>
 *
 */
@Getter
@Setter
public class OperationLogEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String baseUserId;

	private String baseUserName;

	/**
	 * 操作
	 */
	private String operation;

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
	 * 执行时长（毫秒）
	 */
	private Long time;

	private Date createTime;

	private String sign;
}
