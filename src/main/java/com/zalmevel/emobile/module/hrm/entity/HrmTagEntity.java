/*
 * Tag row holding an Integer openid and a name next to the inherited row fields.
 */
package com.zalmevel.emobile.module.hrm.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>标签，表em_hrm_tag；成员在em_hrm_tag_data</p>
 *
 */
@Getter
@Setter
public class HrmTagEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 标签openid
	 */
	private Integer tagId;

	private String tagName;
}
