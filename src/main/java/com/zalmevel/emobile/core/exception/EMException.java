/*
 * Runtime exception carrying a response code. The code is 500 unless the (msg, code) constructor
 * sets it, including when a cause is given.
 */
package com.zalmevel.emobile.core.exception;

/**
 * <p>业务异常，由全局异常处理转为R返回</p>
 *
 */
public class EMException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private int code = 500;

	public EMException(String msg) {
		super(msg);
	}

	public EMException(String msg, int code) {
		super(msg);
		this.code = code;
	}

	public EMException(String msg, Throwable e) {
		super(msg, e);
	}

	public int getCode() {
		return code;
	}
}
