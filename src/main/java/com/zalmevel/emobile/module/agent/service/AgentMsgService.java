package com.zalmevel.emobile.module.agent.service;

import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.module.agent.vo.MsgQueryVo;
import com.zalmevel.emobile.module.agent.vo.SendMsgVo;
import com.zalmevel.emobile.module.agent.vo.SetMsgQueryVo;
import com.zalmevel.emobile.module.agent.vo.SetMsgVo;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;

import javax.servlet.http.HttpServletRequest;

/**
 * 应用消息：发送（消息服务器及按消息规则推送到企业平台）、变更、撤回和记录查询
 */
public interface AgentMsgService {

	/**
	 * 发送消息并记录；msg_log_id不为空时重推送该记录的消息
	 */
	R sendMsg(SendMsgVo sendMsgVo, String baseUserId, String tenantId) throws Exception;

	/**
	 * 变更已推送消息的状态并记录；msg_setlog_id不为空时重新执行该变更记录
	 */
	R changeMsg(SetMsgVo setMsgVo, HttpServletRequest request, String userId, String tenantId) throws Exception;

	/**
	 * 时间段内变更的消息，按变更后的状态更新企业（为空时所有企业）的钉钉待办
	 */
	R changeDDMsgByDate(String corpId, String outSysId, String startTime, String endTime, HttpServletRequest request) throws Exception;

	/**
	 * 批量变更：shareIds为来源消息id（逗号分隔），userIds限定接收人，type为变更后的状态
	 */
	R changeMsgBatch(String shareIds, String userIds, String createUserId, Integer type, String tenantId, HttpServletRequest request) throws Exception;

	/**
	 * 只推送到企业微信（同步返回推送结果）
	 */
	R sendwxMsg(SendMsgVo sendMsgVo, String userId, String tenantId) throws Exception;

	/**
	 * Paged message logs of the user's tenant.
	 */
	R list(MsgQueryVo msgQueryVo, SysBaseUserEntity user) throws Exception;

	/**
	 * Paged change records of the user's tenant.
	 */
	R changelist(SetMsgQueryVo setMsgQueryVo, SysBaseUserEntity user) throws Exception;

	/**
	 * Same as list, but returns only resend records.
	 */
	R reSendlist(MsgQueryVo msgQueryVo, SysBaseUserEntity user) throws Exception;

	/**
	 * Returns a single push record by id, only if it belongs to the user's tenant.
	 */
	R getSendResult(String cpMsgId, SysBaseUserEntity user) throws Exception;

	/**
	 * 在消息服务器撤回消息：msgIds为消息服务器的消息id，docIds为来源消息id，msgLogId为消息记录id（均可多个，逗号分隔）
	 */
	R recallMsg(String msgIds, String docIds, String msgLogId, SysBaseUserEntity user) throws Exception;
}
