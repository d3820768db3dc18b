/*
 * Row of em_cp_dept: the owning corp, the department's platform id and its name.
 */
package com.zalmevel.emobile.module.cp.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>企业部门，表em_cp_dept，status为3表示已删除</p>
 *
 */
@Getter
@Setter
public class CpDeptEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String cpCorpId;

	private String openDeptId;

	private String deptName;
}
