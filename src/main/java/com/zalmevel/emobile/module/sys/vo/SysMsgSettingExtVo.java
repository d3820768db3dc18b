/*
 * Plain holder for chat rate limits: each enable flag pairs with a time window and a count, and
 * the three warn fields configure the SMS alert.
 */
package com.zalmevel.emobile.module.sys.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>即时通讯其他设置：创建会话与发送内容的频率限制，超出时的短信告警</p>
 *
 */
@Getter
@Setter
public class SysMsgSettingExtVo {

	private Integer create_chat_enable;

	private Integer create_chat_fretime;

	private Integer create_chat_frecount;

	private Integer send_content_enable;

	private Integer send_content_fretime;

	private Integer send_content_frecount;

	private String send_content_warn_msgid;

	private String send_content_warn_mobile;

	private String send_content_warn_template;
}
