/*
 * Holds the values of a JS-API signature: app id, timestamp, nonce, page URL and the resulting
 * signature. Nothing here computes or checks the signature, so the caller must fill every field.
 */
package com.zalmevel.sdk.lanxin.bean;

import java.io.Serializable;

/**
 * 初始化后签名
 */
public class LanxinJsapiSignature implements Serializable {

	private static final long serialVersionUID = 3997956726466731558L;

	private String appId;// 组织appID

	/**
	 * A primitive long, so an unset timestamp reads as 0 rather than null.
	 */
	private long timestamp;// 当前时间戳 UTC+8 1970

	private String nonceStr;// 签名随机串

	private String url;// 完整URL包含查询字符串(location.href)

	private String signature;// 签名

	public String getAppId() {
		return appId;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public String getUrl() {
		return url;
	}

	public String getSignature() {
		return signature;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

}
