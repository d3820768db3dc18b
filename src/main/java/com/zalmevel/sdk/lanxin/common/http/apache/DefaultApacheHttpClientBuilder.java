/*
 * Process-wide singleton builder backed by a pooled HttpClientBuilder.
 */
package com.zalmevel.sdk.lanxin.common.http.apache;

import org.apache.http.impl.client.HttpClients;

/**
 * 默认的 httpclient 构造器（单例）：连接池 + 可选代理
 */
public class DefaultApacheHttpClientBuilder extends WeaverApacheHttpClientBuilder {

    private static final DefaultApacheHttpClientBuilder INSTANCE = new DefaultApacheHttpClientBuilder();

    private DefaultApacheHttpClientBuilder() {
        // The pool allows at most 100 connections in total and 20 per route. Proxy setters on this
        // shared instance affect every later build.
        super(HttpClients.custom().setMaxConnTotal(100).setMaxConnPerRoute(20));
    }

    public static DefaultApacheHttpClientBuilder get() {
        return INSTANCE;
    }
}
