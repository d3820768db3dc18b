/*
 * Serializable holder with a single name field for a language category.
 */
package com.zalmevel.emobile.module.sys.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>多语言类别</p>
 *
 */
@Getter
@Setter
public class SysLangBaseVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
}
