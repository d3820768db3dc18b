/*
 * Management operation log row with a three-level type and the request that caused it.
 * LogServiceImpl lists these rows as maps and appends the result of AuditLogUtil.isManageLogDiff
 * to each row's datainfo.
 */
package com.zalmevel.emobile.module.log.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>管理操作日志，表em_log_manage</p>
 *
 */
@Getter
@Setter
public class ManageLogEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String baseUserId;

	private String baseUserName;

	private String hrmUserId;

	private String hrmUserName;

	/**
	 * 操作类型，三级
	 */
	private Integer type1;

	private Integer type2;

	private Integer type3;

	/**
	 * 相关数据
	 */
	private String datainfo;

	/**
	 * 请求方式
	 */
	private String method;

	/**
	 * 请求参数
	 */
	private String params;

	private String ip;

	private String corpId;

	private String corpName;

	private Date createTime;

	private String sign;

	public ManageLogEntity() {
	}

	/**
	 * Sets every field except id, the corp fields, createTime and sign; the tenant goes through
	 * the inherited setTenantId, and send assigns an id while it is still blank.
	 */
	public ManageLogEntity(String baseUserId, String baseUserName, String hrmUserId, String hrmUserName, Integer type1,
			Integer type2, Integer type3, String datainfo, String method, String params, String ip, String tenantId) {
		this.baseUserId = baseUserId;
		this.baseUserName = baseUserName;
		this.hrmUserId = hrmUserId;
		this.hrmUserName = hrmUserName;
		this.type1 = type1;
		this.type2 = type2;
		this.type3 = type3;
		this.datainfo = datainfo;
		this.method = method;
		this.params = params;
		this.ip = ip;
		setTenantId(tenantId);
	}
}
