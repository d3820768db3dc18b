/*
 * Sends a GET through the configured Apache client and returns the body text once
 * LanxinResponseUtils has confirmed errCode 0. A proxy, when set, goes into the request's config.
 */
package com.zalmevel.sdk.lanxin.common.http.apache;

import com.zalmevel.sdk.lanxin.common.http.RequestHttp;
import com.zalmevel.sdk.lanxin.common.http.SimpleGetRequestExecutor;
import com.zalmevel.sdk.lanxin.error.LanxinErrorException;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * 使用 Apache HttpClient 执行GET请求
 */
public class ApacheHttpClientSimpleGetRequestExecutor extends SimpleGetRequestExecutor<CloseableHttpClient, HttpHost> {

    public ApacheHttpClientSimpleGetRequestExecutor(RequestHttp requestHttp) {
        super(requestHttp);
    }

    @Override
    public String execute(String uri, String queryParam, Map<String, ?> headers) throws LanxinErrorException, IOException {
        if (queryParam != null) {
            // The query is added with ? or &, e.g. "/v1/x?a=1" plus "b=2" gives "/v1/x?a=1&b=2";
            // it is appended as given, so it must already be URL-encoded.
            uri += (uri.contains("?") ? "&" : "?") + queryParam;
        }
        HttpGet httpGet = new HttpGet(uri);
        LanxinResponseUtils.applyProxy(httpGet, requestHttp.getRequestHttpProxy());
        addHeaders(httpGet, headers);
        try (CloseableHttpResponse response = requestHttp.getRequestHttpClient().execute(httpGet)) {
            return LanxinResponseUtils.checkedBody(response);
        } finally {
            // Runs after the response is closed, whether or not the check succeeded.
            httpGet.releaseConnection();
        }
    }
}
