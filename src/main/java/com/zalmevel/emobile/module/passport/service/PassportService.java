package com.zalmevel.emobile.module.passport.service;

import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.vo.SafeVo;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>登录令牌</p>
 *
 */
public interface PassportService {

	/**
	 * 为用户生成登录令牌，返回的R中access_token为令牌
	 */
	R createLoginToken(SysBaseUserEntity user, SafeVo safe, int loginMode, String userAgent, String ip, HttpServletRequest request) throws Exception;
}
