/*
 * Base for controllers that resolves the caller from an access token. The token is read from a
 * header or parameter and looked up in the ACCESS_TOKEN cache to get the logged-in user, which
 * gives the id and tenant id. The log aspect, the exception handler and the admin interceptor use
 * the same static lookup, so all of them see one user per request.
 */
package com.zalmevel.emobile.api.controller;

import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * <p>controller基类：当前登录用户、租户与令牌</p>
 *
 */
public abstract class AbstractController {

	/**
	 * 令牌的请求头名与参数名
	 */
	public static final String ACCESS_TOKEN = "access_token";

	/**
	 * Built from getClass(), so log lines carry the concrete subclass name.
	 */
	protected Logger logger = LoggerFactory.getLogger(getClass());

	public String getAccessToken(HttpServletRequest request) {
		return readAccessToken(request);
	}

	private static String readAccessToken(HttpServletRequest request) {
		// The header wins. The parameter is read only when the header is missing or blank.
		String token = request.getHeader(ACCESS_TOKEN);
		if (StringUtils.isBlank(token)) {
			token = request.getParameter(ACCESS_TOKEN);
		}
		return token;
	}

	/**
	 * 请求令牌对应的登录用户，未登录时返回null
	 */
	public static SysBaseUserEntity getLoginUser(HttpServletRequest request) {
		return (SysBaseUserEntity) CommonCacheUtils.getCache(CommonCacheModule.ACCESS_TOKEN, readAccessToken(request));
	}

	/**
	 * 当前登录用户，未登录时返回null
	 */
	public SysBaseUserEntity getBaseUser() {
		// A thread with no bound request, such as a pool task, has no servlet attributes, so the
		// result is null.
		RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
		if (!(attributes instanceof ServletRequestAttributes)) {
			return null;
		}
		return getLoginUser(((ServletRequestAttributes) attributes).getRequest());
	}

	public String getUserId() {
		SysBaseUserEntity user = getBaseUser();
		return user == null ? null : user.getId();
	}

	public String getTenantId() {
		SysBaseUserEntity user = getBaseUser();
		return user == null ? null : user.getTenantId();
	}

	public void doJsonResponse(HttpServletResponse response, String json) throws IOException {
		// Set before getWriter so that the writer encodes in UTF-8.
		response.setContentType("application/json;charset=UTF-8");
		response.getWriter().write(json);
		response.getWriter().flush();
	}
}
