/*
 * Serializable request linking one base_user_id to the media id of a face image.
 */
package com.zalmevel.emobile.module.sys.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>设置人员的人脸数据</p>
 *
 */
@Getter
@Setter
public class SysFaceUserSetVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String base_user_id;

	/**
	 * 人脸图片的媒体id
	 */
	private String avatar_mediaid;
}
