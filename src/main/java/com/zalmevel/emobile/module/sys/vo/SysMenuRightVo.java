/*
 * Request pairing an administrator userid with the full list of menu ids to assign.
 */
package com.zalmevel.emobile.module.sys.vo;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>设置分级管理员的菜单权限</p>
 *
 */
@Getter
@Setter
public class SysMenuRightVo {

	private String userid;

	/**
	 * 菜单id，替换原有的
	 */
	private List<String> menuids;
}
