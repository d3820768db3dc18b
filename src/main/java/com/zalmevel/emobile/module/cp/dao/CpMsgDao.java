/*
 * MyBatis mapper for em_cp_msg, which holds one record per message pushed to a platform user. It
 * saves records, stores the platform message id, and applies a change log's status. It also lists
 * records by change log or by change time.
 */
package com.zalmevel.emobile.module.cp.dao;

import com.zalmevel.emobile.module.agent.entity.AgentMsgSetLogEntity;
import com.zalmevel.emobile.module.cp.entity.CpMsgEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>企业消息推送记录，表em_cp_msg</p>
 *
 */
@Mapper
public interface CpMsgDao {

	/**
	 * Writes the platform's returned message id onto an existing push record.
	 */
	int updateImmsgid(CpMsgEntity cpMsg);

	int save(CpMsgEntity cpMsg);

	CpMsgEntity queryObject(@Param("id") String id);

	/**
	 * 变更记录对应消息（来源消息id、应用，限定的接收人）的推送记录：更新消息状态与变更记录id
	 */
	int updateMsgStatus(@Param("setLog") AgentMsgSetLogEntity setLog, @Param("tousers") String[] tousers);

	/**
	 * Returns the records whose msgSetlogId equals this id. CpMsgChangeServiceImpl.change reads
	 * them right after updateMsgStatus.
	 */
	List<CpMsgEntity> queryBySetlogId(@Param("msgSetlogId") String msgSetlogId);

	/**
	 * 条件：cpCorpId、outsysId，变更时间start_time～end_time
	 */
	List<CpMsgEntity> queryChangedList(Map<String, Object> params);
}
