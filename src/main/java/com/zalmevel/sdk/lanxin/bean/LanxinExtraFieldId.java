/*
 * Serializable bean for one enterprise extension field, with Lombok accessors. Because category is
 * a primitive int, it stays 0 when the JSON omits it.
 */
package com.zalmevel.sdk.lanxin.bean;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * 企业扩展字段
 */
@Getter
@Setter
public class LanxinExtraFieldId implements Serializable {

	private static final long serialVersionUID = -6017330785224379624L;

	/**
	 * 扩展字段id
	 */
	private String id;

	/**
	 * 扩展字段名称
	 */
	private String name;

	/**
	 * 分类，见 LanxinConsts.ExtraFieldCategory
	 */
	private int category;

	/**
	 * 类型，见 LanxinConsts.ExtraFieldType
	 */
	private String type;
}
