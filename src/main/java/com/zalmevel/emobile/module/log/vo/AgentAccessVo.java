/*
 * Serializable holder of an application id and its name, with Lombok accessors and no behaviour of
 * its own.
 */
package com.zalmevel.emobile.module.log.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>应用访问记录</p>
 *
 */
@Getter
@Setter
public class AgentAccessVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer agentid;

	private String agent_name;
}
