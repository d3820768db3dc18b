/*
 * Carries one message sending rule between layers as flat fields, most of them in snake_case. The
 * rule ties a corp and agent pair to template text and title, and to delivery options such as
 * reminders, links and status bar content. It also holds per-channel credential fields for public
 * accounts and SMS, plus a robot code. Integer flags such as is_remind and withLink may be null.
 */
package com.zalmevel.emobile.module.cp.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>企业消息发送规则</p>
 *
 */
@Getter
@Setter
public class CpMsgRuleVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String cp_corp_id;

	private String cp_agent_id;

	private String relate_agent_id;

	private String rule_name;

	private String rule_desc;

	/**
	 * 1启用 2停用
	 */
	private Integer status;

	private Integer msg_type;

	private String open_sender_id;

	private String template_id;

	private String template_content;

	private String template_title;

	private String template_desc;

	private String pubacc_key;

	private String pubacc_secret;

	private String sms_app_id;

	private String sms_secret;

	private String sms_connect_key;

	private Integer is_remind;

	private String public_acc_id;

	private Integer is_send_public;

	private String receiveDeviceType;

	private String taskcard_btn;

	private String status_bar;

	private Integer withLink;

	private String msgContent;

	private String title_desc_key;

	private String robotCode;

	private String msg_send_module;
}
