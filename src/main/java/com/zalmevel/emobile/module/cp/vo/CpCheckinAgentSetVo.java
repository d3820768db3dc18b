/*
 * Carries the corp agent id used by the check-in data base settings, as one string.
 */
package com.zalmevel.emobile.module.cp.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>打卡数据基础设置</p>
 *
 */
@Getter
@Setter
public class CpCheckinAgentSetVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cp_agent_id;
}
