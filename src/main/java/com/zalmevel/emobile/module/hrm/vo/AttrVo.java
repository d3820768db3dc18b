/*
 * Carries one custom field value for a user, as tag and value.
 */
package com.zalmevel.emobile.module.hrm.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>人员自定义字段值，tag为字段标识attr_tag</p>
 *
 */
@Getter
@Setter
public class AttrVo {

	private String tag;

	private String value;
}
