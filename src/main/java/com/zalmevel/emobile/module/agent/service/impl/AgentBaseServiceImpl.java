/*
 * Spring service that passes application updates straight to AgentBaseDao.update and returns the
 * mapper's row count unchanged.
 */
package com.zalmevel.emobile.module.agent.service.impl;

import com.zalmevel.emobile.module.agent.dao.AgentBaseDao;
import com.zalmevel.emobile.module.agent.entity.AgentBaseEntity;
import com.zalmevel.emobile.module.agent.service.AgentBaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 应用
 */
@Service
public class AgentBaseServiceImpl implements AgentBaseService {

	@Autowired
	private AgentBaseDao agentBaseDao;

	@Override
	public int update(AgentBaseEntity agent) throws Exception {
		return agentBaseDao.update(agent);
	}
}
