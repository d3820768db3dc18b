/*
 * Serializable holder carrying only a corp department's name in the field dept_name.
 */
package com.zalmevel.emobile.module.cp.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>企业号部门</p>
 *
 */
@Getter
@Setter
public class CpDeptVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String dept_name;
}
