package com.zalmevel.emobile.module.agent.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>应用消息变更</p>
 *
 */
@Getter
@Setter
public class SetMsgVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String msg_setlog_id;
}
