/*
 * Serializable row linking one person row id to one department row id, with its own status, order
 * and tenant.
 */
package com.zalmevel.emobile.module.hrm.entity;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>部门人员关系，表em_hrm_dept_user</p>
 *
 */
@Getter
@Setter
public class HrmDeptUserEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String hrmDeptId;

	private String hrmUserId;

	private Integer status;

	private Double showorder;

	private String tenantId;
}
