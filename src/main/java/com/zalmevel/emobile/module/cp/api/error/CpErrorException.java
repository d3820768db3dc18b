/*
 * Checked exception carrying a CpError; its message is fixed at construction from
 * error.toString().
 */
package com.zalmevel.emobile.module.cp.api.error;

/**
 * 平台接口调用异常
 */
public class CpErrorException extends Exception {
	private static final long serialVersionUID = 1L;

	private final CpError error;

	public CpErrorException(CpError error) {
		super(error.toString());
		this.error = error;
	}

	public CpError getError() {
		return this.error;
	}
}
