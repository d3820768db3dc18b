/*
 * Settings of one directory sync task: which outside system and root department it uses, how
 * account ids are formed and how persons are matched on both sides. It also sets whether
 * departments are synced and what happens to persons that are removed. Each choice is an Integer
 * code, and the comments on the fields list the codes.
 */
package com.zalmevel.emobile.module.hrm.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>人员同步设置，表em_hrm_user_sync_set，按定时任务id查找</p>
 *
 */
@Getter
@Setter
public class HrmUserSyncSetEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String taskId;

	private String outsysId;

	/**
	 * 同步根部门openid
	 */
	private String rootDeptId;

	/**
	 * 账号属性
	 */
	private Integer baseidType;

	/**
	 * 1 id 2 loginid 3 mobile 4 workcode
	 */
	private Integer useridField;

	/**
	 * 本地匹配字段 1 账号 2 登录名 3 手机 4 邮箱
	 */
	private Integer matchUserField;

	/**
	 * OA匹配字段 1 id 2 loginid 3 mobile 4 email
	 */
	private Integer matchOutsysField;

	/**
	 * 1 禁用 2 删除
	 */
	private Integer userDelType;

	private Integer isalluser;

	private Integer isexternal;

	/**
	 * 1 同步分部和部门 3 不同步部门
	 */
	private Integer deptSyncType;
}
