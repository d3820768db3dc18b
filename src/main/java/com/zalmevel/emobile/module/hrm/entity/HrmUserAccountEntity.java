/*
 * Link row pairing a person row id with an account id and a name in the outside system outsysId.
 */
package com.zalmevel.emobile.module.hrm.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>人员与外部系统人员的关联，表em_hrm_user_account</p>
 *
 */
@Getter
@Setter
public class HrmUserAccountEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String hrmUserId;

	private String outsysId;

	private String outsysUserId;

	private String outsysUserName;
}
