/*
 * Request for changing the status of sent messages or re-running logged changes. Checks run only
 * under the AddGroup group, and null passes each of them. A given touser must be whole
 * '|'-separated ids such as "u1|u2". A given status must lie in 0..1, so 2 or -1 is rejected.
 */
package com.zalmevel.emobile.module.agent.vo;

import com.zalmevel.emobile.api.vaildator.group.AddGroup;

import java.io.Serializable;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.Pattern;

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

	/**
	 * 重新执行的变更记录id，多个以逗号分隔；重新执行时变更内容取自记录
	 */
	private String msg_setlog_id;

	/**
	 * 发送消息的应用id，为空时不限
	 */
	private String agentid;

	/**
	 * 变更的消息（来源系统的消息id）
	 */
	private String source_msg_id;

	/**
	 * 只变更发给这些接收人（基础用户id，'|'分隔）的消息，为空时不限
	 */
	@Pattern(regexp = "[^|]+(\\|[^|]+)*", message = "touser格式不正确", groups = AddGroup.class)
	private String touser;

	/**
	 * 消息状态：1已处理（待办完成），0未处理
	 */
	@Min(value = 0, message = "status只能为0或1", groups = AddGroup.class)
	@Max(value = 1, message = "status只能为0或1", groups = AddGroup.class)
	private Integer status;

	/**
	 * 发起变更的外部系统id
	 */
	private String outsys_id;
}
