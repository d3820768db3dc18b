/*
 * MyBatis mapper for application rows. It fetches by id, fetches by open agent id within a tenant,
 * and applies partial updates.
 */
package com.zalmevel.emobile.module.agent.dao;

import com.zalmevel.emobile.module.agent.entity.AgentBaseEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 应用
 */
@Mapper
public interface AgentBaseDao {

	AgentBaseEntity queryObject(String id);

	AgentBaseEntity queryByOpenAgentId(@Param("openAgentId") int openAgentId, @Param("tenantId") String tenantId);

	/**
	 * 只更新非空字段
	 */
	int update(AgentBaseEntity agent);
}
