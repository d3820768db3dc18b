/*
 * Carries the member ids of a batch enable or disable request as one string, cp_user_ids.
 */
package com.zalmevel.emobile.module.cp.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>企业号成员批量启用/禁用</p>
 *
 */
@Getter
@Setter
public class CpUserListVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cp_user_ids;
}
