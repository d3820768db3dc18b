/*
 * Serializable holder carrying only a corp member's name in the field user_name.
 */
package com.zalmevel.emobile.module.cp.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>企业号成员</p>
 *
 */
@Getter
@Setter
public class CpUserVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String user_name;
}
