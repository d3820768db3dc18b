/*
 * Pulls the client address and the user agent out of a request.
 */
package com.zalmevel.emobile.common.util;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>请求工具</p>
 *
 */
public class WebUtils {

	/**
	 * 客户端ip，经代理时取X-Forwarded-For的第一个
	 */
	public static String getIpAddr(HttpServletRequest request) {
		String ip = request.getHeader("X-Forwarded-For");
		if (StringUtils.isBlank(ip) || "unknown".equalsIgnoreCase(ip)) {
			ip = request.getHeader("X-Real-IP");
		}
		if (StringUtils.isBlank(ip) || "unknown".equalsIgnoreCase(ip)) {
			ip = request.getRemoteAddr();
		}
		// Only the first entry of a comma list is kept, whichever header supplied it.
		if (ip != null && ip.contains(",")) {
			ip = ip.split(",")[0].trim();
		}
		return ip;
	}

	public static String getUserAgent(HttpServletRequest request) {
		// A missing header becomes an empty string.
		return StringUtils.defaultString(request.getHeader("User-Agent"));
	}
}
