/*
 * Carries an app token and its lifetime in seconds, parsed from a JSON response by fromJson; apart
 * from that method it only holds values and validates nothing.
 */
package com.zalmevel.sdk.lanxin.bean;

import com.zalmevel.sdk.lanxin.util.json.LanxinGsonBuilder;

import java.io.Serializable;

/**
 * appToken
 *
 */
public class LanxinAccessToken implements Serializable {

	private static final long serialVersionUID = -7601147545206583200L;

	/**
	 * appToken的字符串
	 */
	private String appToken;

	/**
	 * 最大有效期，单位秒。
	 */
	private Integer expiresIn;

	/**
	 * Creates a fresh converter from LanxinGsonBuilder on every call and maps the response text
	 * onto this class's two fields.
	 */
	public static LanxinAccessToken fromJson(String resultContent) {
		return LanxinGsonBuilder.create().fromJson(resultContent, LanxinAccessToken.class);
	}

	public String getAppToken() {
		return appToken;
	}

	public Integer getExpiresIn() {
		return expiresIn;
	}

	public void setAppToken(String appToken) {
		this.appToken = appToken;
	}

	public void setExpiresIn(Integer expiresIn) {
		this.expiresIn = expiresIn;
	}
}
