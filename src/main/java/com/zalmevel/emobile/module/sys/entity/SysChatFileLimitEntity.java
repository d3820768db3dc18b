/*
 * One file-sending rule for a chat type: whether files may be sent and the largest size allowed.
 * When several rules apply, the one with the lowest priority number is matched first.
 */
package com.zalmevel.emobile.module.sys.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>消息设置-聊天文件限制，按聊天类型</p>
 *
 */
@Getter
@Setter
public class SysChatFileLimitEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 聊天类型
	 */
	private String chatType;

	/**
	 * 是否允许发送文件，1允许
	 */
	private Integer allowSend;

	/**
	 * 文件大小上限（MB）
	 */
	private Integer fileSize;

	/**
	 * 优先级，小的先匹配
	 */
	private Integer priority;
}
