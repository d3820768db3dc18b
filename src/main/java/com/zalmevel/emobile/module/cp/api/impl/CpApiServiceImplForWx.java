/*
 * Client for cp_type 1 that sends text messages, each call carrying an access token. Tokens live
 * in two shared caches under one key per corp and agent: one holds the token and one its expiry in
 * epoch milliseconds. All instances with the same corp and agent therefore share a token.
 * messageSend builds the body, send puts a token in the URL, and execute passes the request, with
 * cp_type 1, to the base-class JSON helper. A token error on the first send leads to one forced
 * refresh and a second send.
 */
package com.zalmevel.emobile.module.cp.api.impl;

import com.google.gson.JsonObject;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.cp.api.bean.message.CpMessageSendResult;
import com.zalmevel.emobile.module.cp.api.bean.message.CpTextMessage;
import com.zalmevel.emobile.module.cp.api.config.CpConfigStorage;
import com.zalmevel.emobile.module.cp.api.error.CpErrorException;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 企业微信(cp_type 1)：access token与应用消息发送，接口地址为企业的api_url_base（为空时为企业微信服务器）；
 * 其他接口由基类抛出CpErrorException
 */
public class CpApiServiceImplForWx extends AbstractCpApiServiceImpl {
	private static final Logger logger = LoggerFactory.getLogger(CpApiServiceImplForWx.class);

	private static final String DEFAULT_URL_BASE = "https://qyapi.weixin.qq.com";

	/**
	 * Built once in the constructor and used by every request of this instance.
	 */
	private final CloseableHttpClient httpClient;

	public CpApiServiceImplForWx(CpConfigStorage configStorage) {
		super(configStorage);
		this.httpClient = configStorage.getHttpClientBuilder().build();
	}

	private String baseUrl() {
		return StringUtils.removeEnd(StringUtils.defaultIfBlank(StringUtils.trim(configStorage.getApiUrlPrefix()), DEFAULT_URL_BASE), "/");
	}

	/**
	 * token按企业和应用缓存
	 */
	private String tokenKey() {
		// Example: corp c1 and agent 5 give CP_ACCESS_TOKEN_c1_5. A null corp or agent id shows up
		// as "null" in the key.
		return "CP_ACCESS_TOKEN_" + configStorage.getCorpId() + "_" + configStorage.getAgentId();
	}

	@Override
	public String getAccessToken() throws CpErrorException {
		return getAccessToken(false);
	}

	@Override
	public String getAccessToken(boolean forceRefresh) throws CpErrorException {
		String key = tokenKey();
		String token = (String) CommonCacheUtils.getCache(CommonCacheModule.CP_ACCESS_TOKEN, key);
		Long expiresTime = (Long) CommonCacheUtils.getCache(CommonCacheModule.CP_ACCESS_TOKEN_EXPIRES_TIME, key);
		// The token is refetched when forced, when either cache entry is missing, or once the
		// current time passes the stored expiry.
		if (forceRefresh || token == null || expiresTime == null || System.currentTimeMillis() > expiresTime) {
			JsonObject json = execute(new HttpGet(baseUrl() + "/cgi-bin/gettoken?corpid=" + encode(configStorage.getCorpId())
					+ "&corpsecret=" + encode(configStorage.getCorpSecret())));
			token = json.get("access_token").getAsString();
			CommonCacheUtils.makeCache(CommonCacheModule.CP_ACCESS_TOKEN, key, token);
			// 有效期预留200秒
			CommonCacheUtils.makeCache(CommonCacheModule.CP_ACCESS_TOKEN_EXPIRES_TIME, key,
					System.currentTimeMillis() + (json.get("expires_in").getAsInt() - 200) * 1000L);
		}
		return token;
	}

	/**
	 * 文本消息发给应用的可见范围内的人员、部门（'|'分隔）；token失效（40014、42001）时刷新后重发一次
	 */
	@Override
	public CpMessageSendResult messageSend(CpTextMessage message) throws CpErrorException {
		JsonObject body = new JsonObject();
		body.addProperty("touser", message.getToUser());
		body.addProperty("toparty", message.getToParty());
		body.addProperty("msgtype", "text");
		body.addProperty("agentid", configStorage.getAgentId());
		JsonObject text = new JsonObject();
		text.addProperty("content", message.getContent());
		body.add("text", text);
		JsonObject json;
		try {
			json = send(body, false);
		} catch (CpErrorException e) {
			// Any other error code is rethrown unchanged. A failure on the retry also propagates,
			// so there are at most two sends.
			if (e.getError().getErrorCode() != 40014 && e.getError().getErrorCode() != 42001) {
				throw e;
			}
			json = send(body, true);
		}
		CpMessageSendResult result = new CpMessageSendResult();
		result.setErrMsg(json.get("errmsg").getAsString());
		// msgid may be absent from the reply. invaliduser and invalidparty that are blank or
		// whitespace become null.
		result.setImmsgid(json.has("msgid") ? json.get("msgid").getAsString() : null);
		result.setInvalidUser(json.has("invaliduser") ? StringUtils.trimToNull(json.get("invaliduser").getAsString()) : null);
		result.setInvalidParty(json.has("invalidparty") ? StringUtils.trimToNull(json.get("invalidparty").getAsString()) : null);
		return result;
	}

	private JsonObject send(JsonObject body, boolean forceRefresh) throws CpErrorException {
		// With forceRefresh the cache is overwritten before the URL is built, so the retry carries
		// a newly fetched token.
		HttpPost post = new HttpPost(baseUrl() + "/cgi-bin/message/send?access_token=" + getAccessToken(forceRefresh));
		post.setEntity(new StringEntity(body.toString(), ContentType.APPLICATION_JSON));
		return execute(post);
	}

	private static String encode(String value) {
		// Null becomes an empty string, so the query keeps the parameter name.
		return URLEncoder.encode(StringUtils.defaultString(value), StandardCharsets.UTF_8);
	}

	private JsonObject execute(HttpUriRequest request) throws CpErrorException {
		return executeForJson(httpClient, request, logger, 1);
	}
}
