/*
 * Row of em_cp_user: a platform account, its corp, the base user it belongs to, and its name and
 * mobile.
 */
package com.zalmevel.emobile.module.cp.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>企业用户，表em_cp_user，status为3表示已删除</p>
 *
 */
@Getter
@Setter
public class CpUserEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String cpCorpId;

	private String baseUserId;

	private String openUserId;

	private String userName;

	private String mobile;
}
