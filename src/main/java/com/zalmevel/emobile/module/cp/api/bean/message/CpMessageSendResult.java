/*
 * Answer from messageSend; an unset errCode stays 0. Split the '|' lists with split("\\|"),
 * because a bare "|" regex splits between every character.
 */
package com.zalmevel.emobile.module.cp.api.bean.message;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * 消息发送结果，无效的部门、用户以'|'分隔
 */
@Getter
@Setter
public class CpMessageSendResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private int errCode;
	private String errMsg;
	private String immsgid;
	private String invalidParty;
	private String invalidUser;
}
