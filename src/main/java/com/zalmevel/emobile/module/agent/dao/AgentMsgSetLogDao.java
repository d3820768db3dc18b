/*
 * MyBatis mapper over message change records. save stores one record per change call, and
 * queryObject loads a record so it can be run again.
 */
package com.zalmevel.emobile.module.agent.dao;

import com.zalmevel.emobile.module.agent.entity.AgentMsgSetLogEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>应用消息变更记录，表em_agent_msg_setlog</p>
 *
 */
@Mapper
public interface AgentMsgSetLogDao {

	int save(AgentMsgSetLogEntity setLog);

	AgentMsgSetLogEntity queryObject(@Param("id") String id);

	/**
	 * 条件：tenantId、agentid、source_msg_id、outsys_id、start_time、end_time，分页offset、limit
	 */
	List<AgentMsgSetLogEntity> queryList(Map<String, Object> params);

	/**
	 * Called with the same params map as queryList to give the total for paging.
	 */
	int count(Map<String, Object> params);
}
