/*
 * Holds an errcode and errmsg, read from a response by fromJson or set by the builder for local
 * failures. The executors throw it inside a DdErrorException when the code is nonzero.
 */
package com.zalmevel.sdk.dingtalk.error;

import com.google.gson.annotations.SerializedName;
import com.zalmevel.sdk.dingtalk.util.json.DdGsonBuilder;

import java.io.Serializable;

/**
 * 钉钉接口返回的错误，或本地构造的错误。旧版接口以 errcode/errmsg 表示，新版接口成功时无 errcode（即为0）
 *
 */
public class DdError implements Serializable {
    private static final long serialVersionUID = -3128571390874026617L;

    @SerializedName("errcode")
    private int errorCode;

    @SerializedName("errmsg")
    private String errorMsg;

    /**
     * transient keeps the raw text out of Java serialization. For an error made by the builder it
     * stays null.
     */
    private transient String json;

    @Override
    public String toString() {
        // A parsed error prints the raw response so no field is lost. A built error prints its
        // code and message.
        if (json != null) {
            return json;
        }
        return "错误: Code=" + this.errorCode + ", Msg=" + this.errorMsg;
    }

    public static DdError fromJson(String json) {
        DdError error = DdGsonBuilder.create().fromJson(json, DdError.class);
        error.json = json;
        return error;
    }

    public static DdErrorBuilder builder() {
        return new DdErrorBuilder();
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    /**
     * Each builder holds one DdError, and build returns that same object, so later setter calls
     * still change it.
     */
    public static class DdErrorBuilder {
        private final DdError error = new DdError();

        DdErrorBuilder() {
        }

        public DdErrorBuilder errorCode(final int errorCode) {
            this.error.errorCode = errorCode;
            return this;
        }

        public DdErrorBuilder errorMsg(final String errorMsg) {
            this.error.errorMsg = errorMsg;
            return this;
        }

        public DdError build() {
            return this.error;
        }
    }
}
