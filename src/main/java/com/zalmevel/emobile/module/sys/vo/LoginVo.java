/*
 * Username and password login request; client_type and login_type come from SafeVo, so one body
 * carries both credentials and client info.
 */
package com.zalmevel.emobile.module.sys.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>账号密码登录请求</p>
 *
 */
@Getter
@Setter
public class LoginVo extends SafeVo {

	private static final long serialVersionUID = 1L;

	/**
	 * 集成系统id
	 */
	private String sysid;

	private String loginid;

	private String password;

	private String captcha_text;
}
