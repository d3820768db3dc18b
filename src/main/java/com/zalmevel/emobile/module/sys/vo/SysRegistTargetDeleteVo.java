/*
 * Serializable delete request naming a cp_type and the affected base_user_ids, given as one
 * string.
 */
package com.zalmevel.emobile.module.sys.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>删除注册目标</p>
 *
 */
@Getter
@Setter
public class SysRegistTargetDeleteVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer cp_type;

	private String base_user_ids;
}
