/*
 * Audit log row. Its sign is checked by rebuilding an instance from a queried row and comparing
 * AuditLogUtil.getSign with the stored value, and type1 to type3 are joined into a three-level
 * type name.
 */
package com.zalmevel.emobile.module.log.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>审计日志（三员分立时管理员的操作），表em_log_audit</p>
 *
 */
@Getter
@Setter
public class AuditLogEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 操作：新建、修改、删除……
	 */
	private String actionType;

	private Date createTime;

	private String createUserId;

	/**
	 * 操作详情
	 */
	private String dataDetail;

	/**
	 * 操作对象
	 */
	private String dataInfo;

	/**
	 * 操作结果
	 */
	private String dataResult;

	private String ip;

	private Integer type1;

	private Integer type2;

	private Integer type3;

	private String sign;
}
