/*
 * Directory person row with three kinds of id: the inherited row id, baseUserId of the base user,
 * and the account openid userId. It also holds contact, profile, ordering and organization fields.
 */
package com.zalmevel.emobile.module.hrm.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>通讯录人员，表em_hrm_user。status 1 正常 2 禁用 3 删除</p>
 *
 */
@Getter
@Setter
public class HrmUserEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Base user the person belongs to; HrmUserDao.queryByBaseUserId matches on this field.
	 */
	private String baseUserId;

	/**
	 * 人员账号(openid)
	 */
	private String userId;

	private String userName;

	/**
	 * Full pinyin and initials pinyin of the name are stored alongside userName.
	 */
	private String nameFullPingyin;

	private String nameSimplePingyin;

	private String mobile;

	private String position;

	private String email;

	private String telephone;

	private String workcode;

	private String idcard;

	private String otherphone;

	private String avatar;

	/**
	 * 1男，2女
	 */
	private Integer gender;

	private Integer seclevel;

	private Double showorder;

	private String managerId;

	/**
	 * 次账号对应的主账号id
	 */
	private String mainId;

	/**
	 * 所属分部(部门id)
	 */
	private String companyId;
}
