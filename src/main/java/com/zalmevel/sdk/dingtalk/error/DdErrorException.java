/*
 * Checked exception that carries a DdError; its message is the error's toString, and getError
 * returns the same instance.
 */
package com.zalmevel.sdk.dingtalk.error;

public class DdErrorException extends Exception {

    private static final long serialVersionUID = -1520683436207262431L;

    private final DdError error;

    public DdErrorException(final DdError error) {
        super(error.toString());
        this.error = error;
    }

    public DdError getError() {
        return this.error;
    }

}
