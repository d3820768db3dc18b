/*
 * Spring service that answers agent lookups by passing them straight to CpAgentDao.
 */
package com.zalmevel.emobile.module.cp.service.impl;

import com.zalmevel.emobile.module.cp.dao.CpAgentDao;
import com.zalmevel.emobile.module.cp.entity.CpAgentEntity;
import com.zalmevel.emobile.module.cp.service.CpAgentService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 企业应用
 */
@Service
public class CpAgentServiceImpl implements CpAgentService {

	@Autowired
	private CpAgentDao cpAgentDao;

	@Override
	public CpAgentEntity queryFirstCpAgentByCpType(int cpType) throws Exception {
		// The mapper's result is returned as is, including null when no corp of that type has an
		// agent.
		return this.cpAgentDao.queryFirstByCpType(cpType);
	}
}
