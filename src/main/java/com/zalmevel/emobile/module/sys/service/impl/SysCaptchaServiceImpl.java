/*
 * Checks a user-entered captcha against the value cached under the shared prefix plus the captcha
 * id. The cache entry is removed on every check, so each id can be verified only once.
 */
package com.zalmevel.emobile.module.sys.service.impl;

import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.msg.controller.MsgApiController;
import com.zalmevel.emobile.module.sys.service.SysCaptchaService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 验证码校验：验证码存于缓存（KAPTCHA_SESSION_KEY_+验证码id），校验一次即失效
 */
@Service
public class SysCaptchaServiceImpl implements SysCaptchaService {

	@Override
	public boolean verifyCaptcha(String verifyCodeId, String verifyCode) {
		String key = MsgApiController.CAPTCHA_KEY_PREFIX + verifyCodeId;
		Object captcha = CommonCacheUtils.getCache(CommonCacheModule.DEFAULTCACHE, key);
		// Removal comes before the comparison, so a wrong or blank answer also uses up the
		// captcha; the comparison ignores case.
		CommonCacheUtils.removeCache(CommonCacheModule.DEFAULTCACHE, key);
		return captcha != null && StringUtils.isNotBlank(verifyCode) && StringUtils.equalsIgnoreCase(captcha.toString(), verifyCode);
	}
}
