/*
 * Makes a log copy of request data. Only a String whose trimmed text starts with "{" is parsed as
 * a JSON object, and every primitive value whose key contains "password" or "secret", in any case,
 * is replaced, recursively through nested objects. Any other input, or text that fails to parse,
 * comes back unchanged.
 */
package com.zalmevel.sdk.lanxin.api.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;

/**
 * 请求数据处理（日志用）
 */
public class DataUtils {

	/**
	 * 返回用于日志的副本：JSON 字符串中密码、密钥类字段的值以 ****** 代替；其他类型原样返回
	 */
	@SuppressWarnings("unchecked")
	public static <E> E handleDataWithSecret(E data) {
		// Non-strings, and strings that don't open with an object brace, are returned as the same
		// reference.
		if (!(data instanceof String) || !StringUtils.startsWith(StringUtils.trim((String) data), "{")) {
			return data;
		}
		try {
			JsonObject json = JsonParser.parseString((String) data).getAsJsonObject();
			mask(json);
			return (E) json.toString();
		} catch (JsonParseException | IllegalStateException e) {
			// Malformed JSON, or a top-level value that isn't an object, falls back to the
			// original string, so building the log copy does not throw here.
			return data;
		}
	}

	private static void mask(JsonObject json) {
		// Only nested objects are walked; arrays and their contents are left as they are, and an
		// object under a key like "secretInfo" is walked rather than replaced.
		for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
			JsonElement value = entry.getValue();
			if (value.isJsonObject()) {
				mask(value.getAsJsonObject());
			} else if (value.isJsonPrimitive() && Strings.CI.containsAny(entry.getKey(), "password", "secret")) {
				// Setting the value through the entry updates the JsonObject in place, e.g.
				// {"appSecret":"x"} becomes {"appSecret":"******"}.
				entry.setValue(new JsonPrimitive("******"));
			}
		}
	}
}
