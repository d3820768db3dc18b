/*
 * Holds an API error as a code, two message strings and optionally the raw JSON it came from. It
 * is parsed from JSON with the Gson instance from LanxinGsonBuilder, or assembled through the
 * nested builder. Its toString supplies the text that LanxinErrorException uses as its message.
 */
package com.zalmevel.sdk.lanxin.error;

import com.zalmevel.sdk.lanxin.util.json.LanxinGsonBuilder;

import java.io.Serializable;

public class LanxinError implements Serializable{
	private static final long serialVersionUID = 2769820544041248378L;

	private int errCode;

	private String errMsg;

	private String errMsgEn;
	
	private String json;

	public LanxinError(int errCode, String errMsg, String errMsgEn, String json) {
		this.errCode = errCode;
		this.errMsg = errMsg;
		this.errMsgEn = errMsgEn;
		this.json = json;
	}

	@Override
	public String toString() {
		// When raw JSON is present it is returned verbatim; otherwise only the code and errMsg are
		// formatted and errMsgEn is left out, e.g. code 500 with msg "timeout" gives 错误: Code=500,
		// Msg=timeout.
		if (json != null) {
			return json;
		}
		return "错误: Code=" + this.errCode + ", Msg=" + this.errMsg;
	}
	
	public static LanxinError fromJson(String json) {
		return LanxinGsonBuilder.create().fromJson(json, LanxinError.class);
	}

	public static LanxinErrorBuilder builder() {
		return new LanxinErrorBuilder();
	}

	public int getErrCode() {
		return this.errCode;
	}

	public String getErrMsg() {
		return this.errMsg;
	}

	public String getErrMsgEn() {
		return this.errMsgEn;
	}
	
	public String getJson() {
		return this.json;
	}

	public void setErrCode(final int errCode) {
		this.errCode = errCode;
	}

	public void setErrMsg(final String errMsg) {
		this.errMsg = errMsg;
	}

	public void setErrMsgEn(final String errMsgEn) {
		this.errMsgEn = errMsgEn;
	}
	
	public void setJson(final String json) {
		this.json = json;
	}
	
	public static class LanxinErrorBuilder {
		private int errCode;

		private String errMsg;

		private String errMsgEn;
		
		private String json;

		/**
		 * Package-private, so code outside this package gets a builder through
		 * LanxinError.builder(); any field left unset becomes 0 or null in the built error.
		 */
		LanxinErrorBuilder() {
		}

		public LanxinErrorBuilder errCode(final int errCode) {
			this.errCode = errCode;
			return this;
		}

		public LanxinErrorBuilder errMsg(final String errMsg) {
			this.errMsg = errMsg;
			return this;
		}

		public LanxinErrorBuilder errMsgEn(final String errMsgEn) {
			this.errMsgEn = errMsgEn;
			return this;
		}

		public LanxinErrorBuilder json(final String json) {
			this.json = json;
			return this;
		}
		
		public LanxinError build() {
			return new LanxinError(this.errCode, this.errMsg, this.errMsgEn, this.json);
		}

		@Override
		public String toString() {
			return "LanxinError.LanxinErrorBuilder(errCode=" + this.errCode + ", errMsg=" + this.errMsg + ", errMsgEn="
					+ this.errMsgEn + ", json=" + this.json + ")";
		}
	}
}
