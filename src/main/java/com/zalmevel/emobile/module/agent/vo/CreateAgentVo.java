/*
 * Carries the single name field submitted when an application is created or modified.
 */
package com.zalmevel.emobile.module.agent.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>新建/修改应用</p>
 *
 */
@Getter
@Setter
public class CreateAgentVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
}
