/*
 * Parameters for editing one department, addressed by its openid, with name translations and a
 * note for the log.
 */
package com.zalmevel.emobile.module.hrm.vo;

import com.zalmevel.emobile.module.sys.vo.SysLangDataVo;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>部门修改参数，name、order、parentid为空时不修改</p>
 *
 */
@Getter
@Setter
public class HrmDeptVo {

	/**
	 * 部门openid
	 */
	private Long id;

	private String name;

	private Double order;

	private Long parentid;

	private List<SysLangDataVo> lang_data;

	/**
	 * 修改说明，写入日志
	 */
	private String editmsg;
}
