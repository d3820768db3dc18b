/*
 * Checked exception that wraps a LanxinError and takes that error's toString as its message; the
 * String constructor builds an error with code 500 and the given text as errMsg.
 */
package com.zalmevel.sdk.lanxin.error;

public class LanxinErrorException extends Exception {

	private static final long serialVersionUID = 4710729184372365386L;

	private final LanxinError error;

	public LanxinErrorException(String message) {
		this(LanxinError.builder().errCode(500).errMsg(message).build());
	}

	public LanxinErrorException(LanxinError error, Throwable cause) {
		super(error.toString(), cause);
		this.error = error;
	}

	public LanxinErrorException(final LanxinError error) {
		super(error.toString());
		this.error = error;
	}

	public LanxinError getError() {
		return this.error;
	}

}
