/*
 * Links a base user to the media id of their face image; saving again for the same user replaces
 * the image.
 */
package com.zalmevel.emobile.module.sys.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>人员的人脸数据，一人一条</p>
 *
 */
@Getter
@Setter
public class SysFaceUserEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String baseUserId;

	/**
	 * 人脸图片的媒体id
	 */
	private String avatarMediaid;
}
