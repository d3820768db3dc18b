/*
 * Serializable filter with one optional name condition for listing users who have face data.
 */
package com.zalmevel.emobile.module.sys.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>人脸人员列表查询条件</p>
 *
 */
@Getter
@Setter
public class SysFaceUserQueryVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 人员名称，模糊匹配，空时查全部
	 */
	private String user_name;
}
