/*
 * Immutable result built through the Lombok builder and returned by createJsapiSignature; an unset
 * timestamp stays 0.
 */
package com.zalmevel.emobile.module.cp.api.bean;

import java.io.Serializable;

import lombok.Builder;
import lombok.Getter;

/**
 * jsapi签名
 */
@Getter
@Builder
public class CpJsapiSignature implements Serializable {
	private static final long serialVersionUID = 1L;

	private String agentId;
	private long timestamp;
	private String nonceStr;
	private String url;
	private String signature;
}
