package com.zalmevel.emobile.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>接口返回结果：errcode为0表示成功，其余为错误码</p>
 *
 */
public class R extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public static final String ERRCODE = "errcode";

	public static final String ERRMSG = "errmsg";

	public R() {
		put(ERRCODE, 0);
		put(ERRMSG, "ok");
	}

	public static R ok() {
		return new R();
	}

	public static R ok(Map<String, Object> data) {
		R r = new R();
		if (data != null) {
			r.putAll(data);
		}
		return r;
	}

	public static R error(String msg) {
		return error(500, msg);
	}

	public static R error(int code, String msg) {
		R r = new R();
		r.put(ERRCODE, code);
		r.put(ERRMSG, msg);
		return r;
	}

	@Override
	public R put(String key, Object value) {
		super.put(key, value);
		return this;
	}

	public int getErrorCode() {
		Object code = get(ERRCODE);
		return code == null ? 0 : Integer.parseInt(code.toString());
	}

	public String getErrorMsg() {
		Object msg = get(ERRMSG);
		return msg == null ? null : msg.toString();
	}
}
