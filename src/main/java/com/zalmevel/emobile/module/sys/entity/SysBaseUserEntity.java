/*
 * Row of the base user table, holding login, contact, role, client and theme fields; Lombok
 * generates the accessors.
 */
package com.zalmevel.emobile.module.sys.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>系统基础用户，表em_sys_base_user</p>
 *
 */
@Getter
@Setter
public class SysBaseUserEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 用户名称
	 */
	private String userName;

	private String nameFullPingyin;

	private String nameSimplePingyin;

	private String loginId;

	private String password;

	private String mobile;

	/**
	 * 1男，2女
	 */
	private Integer gender;

	/**
	 * 人员类型
	 */
	private Integer userType;

	/**
	 * 1为系统管理员
	 */
	private Integer issysadmin;

	/**
	 * 三员分立：1系统管理员，2安全保密管理员，3安全审计员
	 */
	private Integer separationType;

	private Integer clientType;

	private String hrmUserId;

	private String hrmUserName;

	private String serverBaseUserId;

	/**
	 * Theme ids chosen for each client kind (app, PC and web); SysBaseUserDao.updateTheme writes
	 * these three.
	 */
	private String appThemeId;

	private String pcThemeId;

	private String webThemeId;
}
