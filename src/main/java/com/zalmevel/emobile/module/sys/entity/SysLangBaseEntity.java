/*
 * A language the system offers: its tag, which SysLangDataEntity uses as langTag, and a display
 * name.
 */
package com.zalmevel.emobile.module.sys.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>多语言类别，表em_sys_lang_base</p>
 *
 */
@Getter
@Setter
public class SysLangBaseEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 语言标识，如zh_CN
	 */
	private String langTag;

	private String langName;
}
