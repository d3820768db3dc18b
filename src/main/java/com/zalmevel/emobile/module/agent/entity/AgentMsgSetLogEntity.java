/*
 * One row per status change of pushed messages, either a new change or a re-run of an earlier
 * record, with the number of push records it changed.
 */
package com.zalmevel.emobile.module.agent.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>应用消息变更记录</p>
 *
 */
@Getter
@Setter
public class AgentMsgSetLogEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 重新执行的变更记录id
	 */
	private String msgSetlogId;

	private String openAgentId;

	private String sourceMsgId;

	/**
	 * 限定的接收人，'|'分隔
	 */
	private String touser;

	/**
	 * Target status applied to the matching push records.
	 */
	private Integer msgStatus;

	private String outsysId;

	/**
	 * 变更的推送记录数
	 */
	private Integer changeCount;

	private String createUserId;

	private Date createTime;
}
