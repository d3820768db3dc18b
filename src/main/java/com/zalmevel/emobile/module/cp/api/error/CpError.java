/*
 * Immutable error value, built only through its builder.
 */
package com.zalmevel.emobile.module.cp.api.error;

import java.io.Serializable;

import lombok.Builder;
import lombok.Getter;

/**
 * 平台接口返回的错误或本地构造的错误
 */
@Getter
@Builder
public class CpError implements Serializable {
	private static final long serialVersionUID = 1L;

	private int errorCode;

	private String errorMsg;

	private String errorMsgEn;

	private String json;

	@Override
	public String toString() {
		// Raw platform JSON wins when present; otherwise code 500 with message "x" renders as "错误:
		// Code=500, Msg=x".
		return json != null ? json : "错误: Code=" + this.errorCode + ", Msg=" + this.errorMsg;
	}
}
