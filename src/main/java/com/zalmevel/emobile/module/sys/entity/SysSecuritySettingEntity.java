/*
 * Login and admin security policy: captcha switches, the login attempt limit, password strength
 * rules, the admin access restriction with its IP whitelist, and the filing text. The whitelist is
 * held as one string.
 */
package com.zalmevel.emobile.module.sys.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>系统安全设置</p>
 *
 */
@Getter
@Setter
public class SysSecuritySettingEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 是否启动登录图片验证码(1-是，0-否)
	 */
	private Integer enableLoginCaptcha;

	/**
	 * 是否启动注册图片验证码(1-是，0-否)
	 */
	private Integer enableRegisterCaptcha;

	/**
	 * 登录操作最大尝试次数
	 */
	private Integer maximumLoginAttempts;

	/**
	 * 最小密码长度
	 */
	private Integer minimumPasswordLength;

	/**
	 * 是否必须大小写及特殊字符(1-是，0-否)
	 */
	private Integer enableSpecialPassword;

	/**
	 * 是否启动后台访问限制(1-是，0-否)
	 */
	private Integer enableAccessRestrictions;

	/**
	 * IP白名单
	 */
	private String ipWhitelists;

	/**
	 * 备案信息
	 */
	private String recordInformation;
}
