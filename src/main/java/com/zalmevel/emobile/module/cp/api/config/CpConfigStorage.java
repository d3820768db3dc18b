/*
 * Mutable settings for one platform connection: enterprise identity, app credentials, API URLs,
 * OAuth and HTTP proxy details. AbstractCpApiServiceImpl reads cpType for its error messages.
 * CpApiServiceImplForDd reads appKey, appSecret and appId.
 */
package com.zalmevel.emobile.module.cp.api.config;

import org.apache.http.impl.client.HttpClientBuilder;

import lombok.Getter;
import lombok.Setter;

/**
 * 企业平台接口配置，由CpAPI按企业、应用填充
 */
@Getter
@Setter
public class CpConfigStorage {

	private String corpId;
	private String corpName;
	private String apiUrlPrefix;
	private Integer cpType;
	/**
	 * CpAPI.init未提供时使用默认的builder
	 */
	private HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();

	private String appId;
	private String appSecret;
	private String appKey;
	private String token;
	private String aesKey;
	private String corpSecret;
	private Integer agentId;
	private String oauth2redirectUri;
	private String oauth2Uri;
	/**
	 * 企业微信接口方式，"2"为通用接口中转服务
	 */
	private String wxApiType;

	private Integer jdyzjType;
	private String apiUrlUser;
	private String apiUrlMsg;
	private String apiUrlToken;
	private String apiUrlWeibo;
	private String managerMobile;

	private String httpProxyHost;
	/**
	 * Primitive, so an unset proxy port is 0.
	 */
	private int httpProxyPort;
	private String httpProxyUsername;
	private String httpProxyPassword;
}
