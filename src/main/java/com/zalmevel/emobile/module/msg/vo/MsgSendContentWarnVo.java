/*
 * Serializable carrier for one chat content warning: the sender's base user id, the content that
 * set it off, and how many times.
 */
package com.zalmevel.emobile.module.msg.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * <p>聊天内容预警：发送人（基础用户id）、触发预警的内容与次数</p>
 *
 */
@Getter
@Setter
@ToString
public class MsgSendContentWarnVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userid;

	private String content;

	private Integer count;
}
