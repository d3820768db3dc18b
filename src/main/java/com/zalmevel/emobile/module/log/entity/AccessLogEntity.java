/*
 * Access log row. LogServiceImpl pages these rows and, to list online users, reads rows with
 * operation login and keeps one row per accessToken that is still present in the ACCESS_TOKEN
 * cache. Id and tenant are inherited from BaseEntity, as the setId and setTenantId calls show.
 */
package com.zalmevel.emobile.module.log.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>访问（登录）日志，表em_log_access</p>
 *
 */
@Getter
@Setter
public class AccessLogEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String accessToken;

	private String baseUserId;

	private String baseUserName;

	private Integer baseUserStatus;

	/**
	 * 登录方式：1账号密码，2短信验证码，3扫码
	 */
	private Integer loginMode;

	/**
	 * 登录类型
	 */
	private Integer loginType;

	/**
	 * 客户端类型：1PC，2iOS，3安卓，4web，6鸿蒙
	 */
	private Integer clientType;

	private String clientVersion;

	private String clientModel;

	private String deviceId;

	private String langType;

	private String osVersion;

	private String ip;

	/**
	 * 操作，如login
	 */
	private String operation;

	/**
	 * 平台类型，-1/-2为本系统客户端
	 */
	private Integer cpType;

	private Date createTime;

	private String sign;
}
