/*
 * Filter fields for querying message and resend records; nothing here validates or parses them, so
 * the time strings reach the query as given.
 */
package com.zalmevel.emobile.module.agent.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>消息记录、重推记录查询条件</p>
 *
 */
@Getter
@Setter
public class MsgQueryVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String agentid;

	/**
	 * 接收人（基础用户id）
	 */
	private String touser;

	private String source_msg_id;

	/**
	 * 重推记录：被重推的消息记录id
	 */
	private String msg_log_id;

	/**
	 * yyyy-MM-dd HH:mm:ss
	 */
	private String start_time;

	private String end_time;

	/**
	 * Boxed, so an omitted page number or size stays null.
	 */
	private Integer pagenum;

	private Integer pagesize;
}
