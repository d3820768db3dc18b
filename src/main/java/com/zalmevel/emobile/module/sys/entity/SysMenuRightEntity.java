/*
 * Grant of one menu to one base user; setMenuRight in the separation service deletes and rewrites
 * all of a user's grants at once.
 */
package com.zalmevel.emobile.module.sys.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>分级管理员的菜单权限，表em_sys_menu_right</p>
 *
 */
@Getter
@Setter
public class SysMenuRightEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String baseUserId;

	private String menuId;
}
