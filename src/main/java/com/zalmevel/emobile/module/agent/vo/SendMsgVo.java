package com.zalmevel.emobile.module.agent.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>应用消息重推送</p>
 *
 */
@Getter
@Setter
public class SendMsgVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String msg_log_id;
}
