/*
 * One row per send or resend. It holds the request, the normalized payload, the valid and invalid
 * receivers, the message-server ids and a sign, with Lombok accessors.
 */
package com.zalmevel.emobile.module.agent.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>应用消息日志</p>
 *
 */
@Getter
@Setter
public class AgentMsgLogEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String cpAgentId;

	private String cpCorpId;

	private String openAgentId;

	/**
	 * Id of the log being resent; null on a first send.
	 */
	private String msgLogId;

	private String logGroupId;

	/**
	 * Comma-separated message-server ids; blank when server push was off or failed.
	 */
	private String serverMsgId;

	private String sourceMsgId;

	private String msgtype;

	private Integer sendType;

	private Integer targetType;

	private Integer safe;

	private String touser;

	private String toparty;

	private String totag;

	private String todept;

	/**
	 * invaliduser and realityreceivers are base user ids joined with '|'.
	 */
	private String invaliduser;

	private String invalidparty;

	private String invalidtag;

	private String invaliddept;

	private String realityreceivers;

	private String datainfo;

	/**
	 * JSON of the request as sent; it is read back as SendMsgVo when this log is resent.
	 */
	private String requsetinfo;

	private String sign;

	private String createUserId;

	private Date createTime;
}
