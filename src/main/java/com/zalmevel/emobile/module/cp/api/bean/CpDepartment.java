/*
 * Mutable department record used by CpApiService's department operations; the boxed order stays
 * null when unset.
 */
package com.zalmevel.emobile.module.cp.api.bean;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * 平台部门
 */
@Getter
@Setter
public class CpDepartment implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String parentId;
	private Long order;
	private String departmentId;
}
