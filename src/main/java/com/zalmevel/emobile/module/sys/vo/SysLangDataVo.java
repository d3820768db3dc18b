/*
 * Plain pair of a language tag and its value.
 */
package com.zalmevel.emobile.module.sys.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>多语言数据：语言标识及其取值</p>
 *
 */
@Getter
@Setter
public class SysLangDataVo {

	private String lang_tag;

	private String set_value;
}
