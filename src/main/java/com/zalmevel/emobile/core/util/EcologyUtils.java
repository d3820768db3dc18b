/*
 * Builds the appid, timestamp and sign values sent to the OA system, either as a parameter map or
 * copied into HTTP headers.
 */
package com.zalmevel.emobile.core.util;

import com.zalmevel.emobile.common.util.Md5Utils;
import com.zalmevel.emobile.module.integrate.entity.IntegrateOutsysInfoEntity;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpHeaders;

/**
 * <p>ecology接口校验：appid、timestamp及sign = MD5(appid + 密钥 + timestamp)，以请求头或请求参数传给OA</p>
 *
 */
public class EcologyUtils {

	/**
	 * 校验请求头
	 */
	public static HttpHeaders getEcValidateHeader(IntegrateOutsysInfoEntity outsysInfo) {
		HttpHeaders headers = new HttpHeaders();
		// Each call builds a new parameter map, so the headers carry a new timestamp and sign
		// every time.
		getEcValidateParam(outsysInfo).forEach((k, v) -> headers.set(k, String.valueOf(v)));
		return headers;
	}

	/**
	 * 校验参数
	 */
	public static Map<String, Object> getEcValidateParam(IntegrateOutsysInfoEntity outsysInfo) {
		String appid = StringUtils.defaultString(outsysInfo.getAppId());
		String timestamp = String.valueOf(System.currentTimeMillis());
		Map<String, Object> params = new HashMap<>();
		params.put("appid", appid);
		params.put("timestamp", timestamp);
		// A null app id or secret becomes an empty string before hashing, so a sign is still
		// computed when either is missing.
		params.put("sign", Md5Utils.MD5(appid + StringUtils.defaultString(outsysInfo.getAppSecret()) + timestamp));
		return params;
	}
}
