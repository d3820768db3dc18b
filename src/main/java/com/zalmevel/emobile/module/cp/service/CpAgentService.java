package com.zalmevel.emobile.module.cp.service;

import com.zalmevel.emobile.module.cp.entity.CpAgentEntity;

/**
 * 企业应用
 */
public interface CpAgentService {

	/**
	 * 指定平台类型的企业下的第一个应用，没有时为null
	 */
	public CpAgentEntity queryFirstCpAgentByCpType(int cpType) throws Exception;
}
