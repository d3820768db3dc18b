/*
 * Base for POST executors that take and return strings. create hides the concrete choice and
 * always returns the Apache HttpClient version.
 */
package com.zalmevel.sdk.dingtalk.common.http;

import com.zalmevel.sdk.dingtalk.common.http.apache.ApacheHttpClientSimplePostRequestExecutor;
import com.zalmevel.sdk.dingtalk.error.DdErrorException;

import java.io.IOException;

/**
 * 简单的POST请求执行器，请求的参数为String, 返回的结果也是String
 *
 */
public abstract class SimplePostRequestExecutor<H, P> implements RequestExecutor<String, String> {
    protected RequestHttp<H, P> requestHttp;

    public SimplePostRequestExecutor(RequestHttp requestHttp) {
        this.requestHttp = requestHttp;
    }

    @Override
    public abstract String execute(String uri, String postEntity) throws DdErrorException, IOException;

    /**
     * Takes a raw RequestHttp, so the client and proxy types are not checked here.
     */
    public static RequestExecutor<String, String> create(RequestHttp requestHttp) {
        return new ApacheHttpClientSimplePostRequestExecutor(requestHttp);
    }
}
