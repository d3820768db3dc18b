/*
 * Null-tolerant reads of JSON values: a missing element or a JSON null gives null instead of the
 * exception Gson's getAs methods would throw.
 */
package com.zalmevel.sdk.dingtalk.util.json;

import com.google.gson.JsonElement;

/**
 * JsonElement 的空值安全读取
 *
 */
public class GsonHelper {

    public static boolean isNotNull(JsonElement element) {
        return element != null && !element.isJsonNull();
    }

    public static String getAsString(JsonElement element) {
        return isNotNull(element) ? element.getAsString() : null;
    }

    public static Boolean getAsBoolean(JsonElement element) {
        return isNotNull(element) ? element.getAsBoolean() : null;
    }
}
