/*
 * Application row holding its open agent id and local package settings. Lombok generates the
 * accessors and common columns come from BaseEntity.
 */
package com.zalmevel.emobile.module.agent.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>应用，表em_agent_base</p>
 *
 */
@Getter
@Setter
public class AgentBaseEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 应用agentid
	 */
	private Integer openAgentId;

	/**
	 * 本地化配置
	 */
	private Integer funtype;

	private String targetid;

	private String appzipfile;

	private String baseurl;

	private String indexpage;

	private Integer islocal;

	private String minversion;

	private String query;

	private String version;
}
