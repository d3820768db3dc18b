/*
 * Serializable request carrying only the face recognition switch, as an Integer that may be null.
 */
package com.zalmevel.emobile.module.sys.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>人脸识别设置请求</p>
 *
 */
@Getter
@Setter
public class SysFaceSettingVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 是否开启人脸识别：1 开启
	 */
	private Integer enabled;
}
