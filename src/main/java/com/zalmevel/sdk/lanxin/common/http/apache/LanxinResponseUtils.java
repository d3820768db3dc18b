/*
 * Shared helpers for the Apache executors: they attach a proxy to each request and turn gateway
 * replies into either raw text or LanxinErrorException.
 */
package com.zalmevel.sdk.lanxin.common.http.apache;

import com.zalmevel.sdk.lanxin.error.LanxinError;
import com.zalmevel.sdk.lanxin.error.LanxinErrorException;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Consts;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.util.EntityUtils;

/**
 * Apache 执行器共用：代理设置与网关应答检查
 */
final class LanxinResponseUtils {

	private LanxinResponseUtils() {
	}

	static void applyProxy(HttpRequestBase request, HttpHost proxy) {
		if (proxy != null) {
			// This replaces any config already on the request with one that has only the proxy;
			// with no proxy the client's defaults apply.
			request.setConfig(RequestConfig.custom().setProxy(proxy).build());
		}
	}

	/**
	 * 以UTF-8读取应答（不论HTTP状态），errCode不为0时抛出LanxinErrorException，否则返回原文
	 */
	static String checkedBody(HttpResponse response) throws LanxinErrorException, IOException {
		// Reading the entity consumes it, so callers must not read the content again.
		String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), Consts.UTF_8);
		if (StringUtils.isBlank(body)) {
			StatusLine statusLine = response.getStatusLine();
			// An empty or blank body becomes an error carrying the HTTP status, e.g. 502 with its
			// reason phrase.
			throw new LanxinErrorException(LanxinError.builder().errCode(statusLine.getStatusCode())
					.errMsg(statusLine.getReasonPhrase()).build());
		}
		LanxinError error = LanxinError.fromJson(body);
		// The HTTP status is not checked once a body exists, so a 500 reply whose body has errCode
		// 0 is returned as success.
		if (error.getErrCode() != 0) {
			// The raw body is kept on the error so callers can read fields beyond errCode and
			// errMsg.
			error.setJson(body);
			throw new LanxinErrorException(error);
		}
		return body;
	}
}
