/*
 * Serializable request holding a cp_type and base_user_ids given as one string rather than a list.
 */
package com.zalmevel.emobile.module.sys.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>添加并发白名单</p>
 *
 */
@Getter
@Setter
public class SysConcurrencyWhiteAddVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer cp_type;

	private String base_user_ids;
}
