/*
 * Hands out one shared Gson, built once, that leaves HTML characters such as < and & unescaped in
 * its output.
 */
package com.zalmevel.sdk.dingtalk.util.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 钉钉接口使用的Gson
 *
 */
public class DdGsonBuilder {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static Gson create() {
        return GSON;
    }
}
