/*
 * Definition of one tenant-level custom person field: its tag, which value rows refer to, and its
 * display name.
 */
package com.zalmevel.emobile.module.hrm.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>人员自定义字段，表em_hrm_user_attr；人员的取值在em_hrm_user_attr_value</p>
 *
 */
@Getter
@Setter
public class HrmUserAttrEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String attrTag;

	private String attrName;
}
