/*
 * Serializable value object holding one string property, sys_name, exposed through
 * Lombok-generated getter and setter.
 */
package com.zalmevel.emobile.module.integrate.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>集成系统</p>
 *
 */
@Getter
@Setter
public class OutsysInfoVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sys_name;
}
