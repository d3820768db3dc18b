/*
 * Serializable carrier pairing the base user id of an SMS recipient with the text the message
 * service is to send them.
 */
package com.zalmevel.emobile.module.msg.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * <p>消息服务发送短信：接收人（基础用户id）与短信内容</p>
 *
 */
@Getter
@Setter
@ToString
public class MsgSendSmsVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userid;

	private String content;
}
