/*
 * MyBatis mapper over message log rows. AgentMsgServiceImpl uses it to save sends, page through
 * logs, collect logs by source message id for recall, and set a status on many logs at once.
 */
package com.zalmevel.emobile.module.agent.dao;

import com.zalmevel.emobile.module.agent.entity.AgentMsgLogEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>应用消息日志，表em_agent_msg_log</p>
 *
 */
@Mapper
public interface AgentMsgLogDao {

	int save(AgentMsgLogEntity log);

	AgentMsgLogEntity queryObject(@Param("id") String id);

	/**
	 * 条件：tenantId、agentid、touser、source_msg_id、msg_log_id、resend（只查重推记录）、start_time、end_time，分页offset、limit
	 */
	List<AgentMsgLogEntity> queryList(Map<String, Object> params);

	int count(Map<String, Object> params);

	/**
	 * Limited to the given tenant; the ids are source message ids, not log ids.
	 */
	List<AgentMsgLogEntity> queryBySourceMsgIds(@Param("sourceMsgIds") List<String> sourceMsgIds, @Param("tenantId") String tenantId);

	/**
	 * AgentMsgServiceImpl passes status 2 after a successful recall.
	 */
	int updateStatus(@Param("ids") List<String> ids, @Param("status") int status);
}
