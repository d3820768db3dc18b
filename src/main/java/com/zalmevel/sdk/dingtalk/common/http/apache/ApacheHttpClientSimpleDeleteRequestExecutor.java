/*
 * Reuses the PUT executor's send logic for DELETE, so the headers, token and error checks are the
 * same.
 */
package com.zalmevel.sdk.dingtalk.common.http.apache;

import com.zalmevel.sdk.dingtalk.common.http.RequestHttp;
import com.zalmevel.sdk.dingtalk.error.DdErrorException;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * 使用 Apache HttpClient 执行DELETE请求（无请求体），返回JSON字符串
 *
 */
public class ApacheHttpClientSimpleDeleteRequestExecutor extends ApacheHttpClientSimplePutRequestExecutor {

    public ApacheHttpClientSimpleDeleteRequestExecutor(RequestHttp<CloseableHttpClient, HttpHost> requestHttp) {
        super(requestHttp);
    }

    @Override
    public String execute(String uri, String data) throws DdErrorException, IOException {
        // data is ignored and no body is sent. HttpDelete cannot hold a body, and the shared
        // execute checks that as well.
        return execute(new HttpDelete(uri), null);
    }
}
