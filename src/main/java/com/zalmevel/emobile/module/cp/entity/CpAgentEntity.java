/*
 * Row of em_cp_agent: an application registered under a corp, with its platform id, credentials,
 * callback settings and redirect domain.
 */
package com.zalmevel.emobile.module.cp.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>企业应用，表em_cp_agent</p>
 *
 */
@Getter
@Setter
public class CpAgentEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String cpCorpId;

	private String openAgentId;

	private String agentKey;

	/**
	 * Paired with agentKey as the application's credentials on the platform.
	 */
	private String agentSecret;

	/**
	 * 应用类型，见CpConsts.AgentType
	 */
	private int agentType;

	private String callbackToken;

	private String callbackAeskey;

	private String redirectDomain;
}
