package com.zalmevel.emobile.module.sys.service;

/**
 * No checked exception is declared, so callers get a plain boolean and need no try block.
 */
public interface SysCaptchaService{
	
	
	/**
	 * 校验验证码
	 * @param verifyCodeId  验证码id
	 * @param verifyCode 验证码内容
	 */
	public boolean verifyCaptcha(String verifyCodeId, String verifyCode);
}
