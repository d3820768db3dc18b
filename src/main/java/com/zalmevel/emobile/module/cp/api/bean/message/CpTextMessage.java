/*
 * Text message given to messageSend; e.g. toUser "u1|u2" addresses two users, and toParty lists
 * departments the same way.
 */
package com.zalmevel.emobile.module.cp.api.bean.message;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * 文本消息，接收用户、部门以'|'分隔
 */
@Getter
@Setter
public class CpTextMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String toUser;
	private String toParty;
	private String content;
}
