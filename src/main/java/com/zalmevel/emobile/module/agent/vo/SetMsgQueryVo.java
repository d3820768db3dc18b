/*
 * Filter fields for querying message change records; nothing is validated, and the boxed paging
 * numbers stay null when omitted.
 */
package com.zalmevel.emobile.module.agent.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>消息变更记录查询条件</p>
 *
 */
@Getter
@Setter
public class SetMsgQueryVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String agentid;

	private String source_msg_id;

	private String outsys_id;

	/**
	 * yyyy-MM-dd HH:mm:ss
	 */
	private String start_time;

	private String end_time;

	private Integer pagenum;

	private Integer pagesize;
}
