/*
 * Serializable value object holding one string property, ec_name, with Lombok-generated getter and
 * setter.
 */
package com.zalmevel.emobile.module.integrate.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>ecology接入</p>
 *
 */
@Getter
@Setter
public class EcologyJoinVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ec_name;
}
