/*
 * Serializable bean for a department a person belongs to or descends from; Lombok generates
 * getters and setters for its three fields.
 */
package com.zalmevel.sdk.lanxin.bean;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * 人员所在部门 / 祖先部门
 */
@Getter
@Setter
public class Department implements Serializable {

	private static final long serialVersionUID = 2207653174236906133L;

	/**
	 * 部门id
	 */
	private String id;

	/**
	 * 部门名称
	 */
	private String name;

	/**
	 * 人员在该部门的排序值
	 */
	private Integer orderNumber;
}
