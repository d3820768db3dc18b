/*
 * Holds only the face recognition switch, plus the fields it inherits from BaseEntity.
 */
package com.zalmevel.emobile.module.sys.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>人脸识别设置</p>
 *
 */
@Getter
@Setter
public class SysFaceSettingEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 是否开启人脸识别：1 开启
	 */
	private Integer enabled;
}
