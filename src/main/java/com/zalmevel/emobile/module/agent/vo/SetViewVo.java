/*
 * Carries the application id for a visible-range setting, typed as Integer here.
 */
package com.zalmevel.emobile.module.agent.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>应用可见范围设置</p>
 *
 */
@Getter
@Setter
public class SetViewVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer agentid;
}
