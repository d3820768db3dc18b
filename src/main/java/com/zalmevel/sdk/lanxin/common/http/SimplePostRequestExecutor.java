/*
 * Base for POST executors that send a string body and return the raw response text. The create
 * method chooses the Apache implementation for APACHE_HTTP.
 */
package com.zalmevel.sdk.lanxin.common.http;

import com.zalmevel.sdk.lanxin.common.http.apache.ApacheHttpClientSimplePostRequestExecutor;

/**
 * 简单的Post请求执行器，返回应答原文
 *
 */
public abstract class SimplePostRequestExecutor<H, P> implements RequestExecutor<String, String> {
    protected RequestHttp<H, P> requestHttp;

    public SimplePostRequestExecutor(RequestHttp requestHttp) {
        this.requestHttp = requestHttp;
    }

    /**
     * 对应类型的请求执行器
     *
     * @param requestHttp 请求客户端
     * @return 请求执行器，不支持的类型返回null
     */
    public static RequestExecutor<String, String> create(RequestHttp requestHttp) {
        switch (requestHttp.getRequestType()) {
            case APACHE_HTTP:
                return new ApacheHttpClientSimplePostRequestExecutor(requestHttp);
            default:
                break;
        }
        // Any other request type gets null, which the caller has to handle.
        return null;
    }
}
