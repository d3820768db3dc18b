/*
 * Request naming one base_user_id and the separation_type code to give that user.
 */
package com.zalmevel.emobile.module.sys.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>三员管理员维护</p>
 *
 */
@Getter
@Setter
public class SysSetSeparationVo {

	private String base_user_id;

	/**
	 * 1系统管理员，2安全保密管理员，3安全审计员，0取消
	 */
	private Integer separation_type;
}
