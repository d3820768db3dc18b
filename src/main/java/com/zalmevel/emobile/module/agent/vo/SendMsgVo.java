/*
 * Request body for sending an application message or resending logged ones. The constraints belong
 * only to the AddGroup validation group, so they run only when that group is validated. @Pattern
 * and @Size accept null, so only agentid is required. A given touser must match as a whole:
 * "u1|u2" passes, while "u1||u2" or "|u1" fail. msgtype is case-sensitive, so "Text" is rejected.
 */
package com.zalmevel.emobile.module.agent.vo;

import com.zalmevel.emobile.api.vaildator.group.AddGroup;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>应用消息发送/重推送</p>
 *
 */
@Getter
@Setter
public class SendMsgVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 重推送的消息记录id，多个以逗号分隔；重推送时消息取自记录
	 */
	private String msg_log_id;

	/**
	 * 请求跟踪id，由接口生成
	 */
	private String traceId;

	/**
	 * 请求方ip，由接口填写
	 */
	private String ip;

	/**
	 * 发送消息的应用id
	 */
	@NotBlank(message = "agentid不能为空", groups = AddGroup.class)
	private String agentid;

	/**
	 * 接收人（基础用户id），多个以'|'分隔
	 */
	@Pattern(regexp = "[^|]+(\\|[^|]+)*", message = "touser格式不正确", groups = AddGroup.class)
	private String touser;

	/**
	 * 消息类型：text文本，textcard文本卡片
	 */
	@Pattern(regexp = "text|textcard", message = "不支持的msgtype", groups = AddGroup.class)
	private String msgtype;

	/**
	 * Length counts Java chars, so 128 characters pass and 129 fail.
	 */
	@Size(max = 128, message = "title不能超过128个字符", groups = AddGroup.class)
	private String title;

	@Size(max = 2048, message = "content不能超过2048个字符", groups = AddGroup.class)
	private String content;

	/**
	 * 消息链接（文本卡片、钉钉待办）
	 */
	private String url;

	/**
	 * 来源系统的消息id，变更、撤回消息时按此查找
	 */
	private String source_msg_id;
}
