/*
 * Department row. Its id is the inherited row key, and deptId is the numeric openid that parentId
 * and the paths refer to.
 */
package com.zalmevel.emobile.module.hrm.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>部门，表em_hrm_dept</p>
 *
 */
@Getter
@Setter
public class HrmDeptEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 部门openid
	 */
	private Long deptId;

	private String deptName;

	/**
	 * 上级部门openid，顶级为0
	 */
	private Long parentId;

	private Double showorder;

	/**
	 * 所有上级openid，如",0,1,"
	 */
	private String allParentIds;

	/**
	 * 关联的外部系统
	 */
	private String outsysId;

	/**
	 * 1 分部 2 部门
	 */
	private Integer outsysDeptType;

	/**
	 * Id of this department in the outside system named by outsysId.
	 */
	private String outsysDeptId;
}
