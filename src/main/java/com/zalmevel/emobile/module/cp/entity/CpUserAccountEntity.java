/*
 * Row of em_cp_user_account: a corp user linked to a user id and name in one integrated system.
 */
package com.zalmevel.emobile.module.cp.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>企业用户与集成系统账号的关联，表em_cp_user_account</p>
 *
 */
@Getter
@Setter
public class CpUserAccountEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String cpUserId;

	private String outsysId;

	private String outsysUserId;

	private String outsysUserName;
}
