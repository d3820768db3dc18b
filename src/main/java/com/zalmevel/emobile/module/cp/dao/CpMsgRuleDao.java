/*
 * MyBatis mapper for em_cp_msg_rule providing single and tenant-wide reads, insert, partial update
 * and delete of message rules.
 */
package com.zalmevel.emobile.module.cp.dao;

import com.zalmevel.emobile.module.cp.entity.CpMsgRuleEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>企业消息发送规则，表em_cp_msg_rule</p>
 *
 */
@Mapper
public interface CpMsgRuleDao {

	CpMsgRuleEntity queryMsgRuleObject(@Param("id") String id);

	/**
	 * 租户的规则，cpCorpId不为空时只取该企业的
	 */
	List<CpMsgRuleEntity> queryMsgRuleList(@Param("cpCorpId") String cpCorpId, @Param("tenantId") String tenantId);

	/**
	 * id为空时生成
	 */
	int saveMsgRule(CpMsgRuleEntity rule);

	/**
	 * 只更新非空字段
	 */
	int updateMsgRule(CpMsgRuleEntity rule);

	/**
	 * Takes the tenant id as well as the row id, so a delete is scoped to that tenant.
	 */
	int deleteMsgRule(@Param("id") String id, @Param("tenantId") String tenantId);
}
