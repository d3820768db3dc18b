/*
 * Serializable holder for a corp application that carries only its name, kept in agent_name.
 */
package com.zalmevel.emobile.module.cp.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>企业号应用</p>
 *
 */
@Getter
@Setter
public class CpAgentVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String agent_name;
}
