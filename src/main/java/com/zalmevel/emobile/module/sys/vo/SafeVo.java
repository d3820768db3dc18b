/*
 * Serializable client information sent with a login; LoginVo extends it and adds its credential
 * fields on top of these two.
 */
package com.zalmevel.emobile.module.sys.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>登录的客户端信息</p>
 *
 */
@Getter
@Setter
public class SafeVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 客户端类型：1 PC，2 iOS，3 Android，4 web，6 鸿蒙
	 */
	private Integer client_type;

	/**
	 * 登录类型
	 */
	private Integer login_type;
}
