/*
 * Client for a cp_type 24 server. Every URL is built from the configured prefix, and deleteToDoMsg
 * first gets a token through getAccessToken. The token is fetched on first use and kept in this
 * object's field, so later calls on the same instance reuse it. Every request goes through
 * execute, which hands it, with this instance's HTTP client and logger, to the base-class JSON
 * helper.
 */
package com.zalmevel.emobile.module.cp.api.impl;

import com.google.gson.JsonObject;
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
 * cp_type 24：接口地址为企业的api_url_base，以appKey/appSecret获取access_token后调用
 */
public class CpApiServiceImplForDg extends AbstractCpApiServiceImpl {
	private static final Logger logger = LoggerFactory.getLogger(CpApiServiceImplForDg.class);

	private final CloseableHttpClient httpClient;

	private String accessToken;

	public CpApiServiceImplForDg(CpConfigStorage configStorage) {
		super(configStorage);
		this.httpClient = configStorage.getHttpClientBuilder().build();
	}

	private String baseUrl() {
		return StringUtils.removeEnd(StringUtils.trim(configStorage.getApiUrlPrefix()), "/");
	}

	@Override
	public String getAccessToken() throws CpErrorException {
		if (accessToken == null) {
			// A null key or secret becomes an empty string before URL-encoding, so the query
			// always carries both parameter names.
			String url = baseUrl() + "/gettoken?appkey=" + URLEncoder.encode(StringUtils.defaultString(configStorage.getAppKey()), StandardCharsets.UTF_8)
					+ "&appsecret=" + URLEncoder.encode(StringUtils.defaultString(configStorage.getAppSecret()), StandardCharsets.UTF_8);
			accessToken = execute(new HttpGet(url)).get("access_token").getAsString();
		}
		return accessToken;
	}

	/**
	 * 删除用户在某个流程包下的待办，params: packageUuid, userId
	 */
	@Override
	public String deleteToDoMsg(JsonObject params) throws CpErrorException {
		HttpPost post = new HttpPost(baseUrl() + "/todo/delete?access_token=" + getAccessToken());
		post.setEntity(new StringEntity(params.toString(), ContentType.APPLICATION_JSON));
		return execute(post).toString();
	}

	/**
	 * Passes 24, the same number as the cp_type in the class comment.
	 */
	private JsonObject execute(HttpUriRequest request) throws CpErrorException {
		return executeForJson(httpClient, request, logger, 24);
	}
}
