/*
 * Admin console menu node: parentId builds the tree, showorder sorts siblings, and menuUrl is what
 * isContainMenu in the separation service checks a url against.
 */
package com.zalmevel.emobile.module.sys.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>管理后台菜单，表em_sys_menu</p>
 *
 */
@Getter
@Setter
public class SysMenuEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String menuName;

	/**
	 * 菜单对应的接口地址前缀
	 */
	private String menuUrl;

	private String parentId;

	private Integer showorder;
}
