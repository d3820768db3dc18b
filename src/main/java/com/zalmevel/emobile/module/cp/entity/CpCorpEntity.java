/*
 * Row of em_cp_corp: one corp on an IM platform, with its platform id, type, credentials, agent
 * references, API addresses and platform-specific settings.
 */
package com.zalmevel.emobile.module.cp.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>企业（IM平台），表em_cp_corp</p>
 *
 */
@Getter
@Setter
public class CpCorpEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String corpName;

	/**
	 * 平台上的企业id（蓝信为Blue-ID）
	 */
	private String openCorpId;

	/**
	 * 平台类型：0公众号 1企业微信 2钉钉 4蓝信 8简道云之家 21嗨翻信 22网蕾 23 24
	 */
	private Integer cpType;

	private String corpKey;

	private String corpSecret;

	/**
	 * 通讯录读取应用
	 */
	private String readAgentId;

	/**
	 * 授权方式的企业号安装的应用
	 */
	private String authAgentId;

	/**
	 * The API client classes' comments name this api_url_base as their base address.
	 */
	private String apiUrlBase;

	private String apiUrlUser;

	private String apiUrlMsg;

	private String apiUrlToken;

	private String apiUrlWeibo;

	private String managerMobile;

	private Integer jdyzjType;
}
