package com.zalmevel.emobile.module.agent.service;

import com.zalmevel.emobile.module.agent.entity.AgentBaseEntity;

/**
 * 应用
 */
public interface AgentBaseService {

	/**
	 * 按id更新非空字段
	 */
	public int update(AgentBaseEntity agent) throws Exception;
}
