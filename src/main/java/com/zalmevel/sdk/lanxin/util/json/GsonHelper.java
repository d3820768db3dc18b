/*
 * Reads string and boolean values from JSON, returning null for a missing element or a JSON null
 * instead of letting Gson throw.
 */
package com.zalmevel.sdk.lanxin.util.json;

import com.google.gson.JsonElement;

/**
 * Gson 取值工具，null 与 JsonNull 都返回 null
 */
public class GsonHelper {

	private static boolean isNull(JsonElement element) {
		return element == null || element.isJsonNull();
	}

	public static String getAsString(JsonElement element) {
		return isNull(element) ? null : element.getAsString();
	}

	public static Boolean getAsBoolean(JsonElement element) {
		return isNull(element) ? null : element.getAsBoolean();
	}
}
