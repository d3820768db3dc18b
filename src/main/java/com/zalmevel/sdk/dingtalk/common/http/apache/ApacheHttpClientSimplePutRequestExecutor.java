/*
 * Sends PUT requests over the owner's client, and through its protected execute also DELETE from
 * the subclass. That method fills in the body, the token header and the content type. It then
 * turns a missing, empty or errcode-bearing response into a DdErrorException.
 */
package com.zalmevel.sdk.dingtalk.common.http.apache;

import com.zalmevel.sdk.dingtalk.common.http.RequestExecutor;
import com.zalmevel.sdk.dingtalk.common.http.RequestHttp;
import com.zalmevel.sdk.dingtalk.error.DdError;
import com.zalmevel.sdk.dingtalk.error.DdErrorException;

import java.io.IOException;

import org.apache.http.Consts;
import org.apache.http.HttpHost;
import org.apache.http.StatusLine;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * 使用 Apache HttpClient 执行PUT请求，请求与返回均为JSON字符串
 *
 */
public class ApacheHttpClientSimplePutRequestExecutor implements RequestExecutor<String, String> {
    protected RequestHttp<CloseableHttpClient, HttpHost> requestHttp;

    public ApacheHttpClientSimplePutRequestExecutor(RequestHttp<CloseableHttpClient, HttpHost> requestHttp) {
        this.requestHttp = requestHttp;
    }

    @Override
    public String execute(String uri, String putEntity) throws DdErrorException, IOException {
        return execute(new HttpPut(uri), putEntity);
    }

    /**
     * 发送请求：设置代理、JSON内容与钉钉token请求头，返回响应内容；errcode非0时抛出DdErrorException
     */
    protected String execute(HttpRequestBase request, String entity) throws DdErrorException, IOException {
        // A proxy goes only into this request's config. With no proxy, the client's own settings
        // apply.
        if (requestHttp.getRequestHttpProxy() != null) {
            request.setConfig(RequestConfig.custom().setProxy(requestHttp.getRequestHttpProxy()).build());
        }
        // Only request types that can carry a body get one, and a null entity sends none.
        if (entity != null && request instanceof HttpEntityEnclosingRequestBase) {
            ((HttpEntityEnclosingRequestBase) request).setEntity(new StringEntity(entity, Consts.UTF_8));
        }
        String uri = request.getURI().toString();
        // 13 is the length of "access_token=", so the header gets everything after it. This holds
        // only while the token is the last parameter in the URI.
        request.addHeader("x-acs-dingtalk-access-token", uri.substring(uri.indexOf("access_token=") + 13));
        request.setHeader("Content-Type", "application/json");
        try (CloseableHttpResponse response = requestHttp.getRequestHttpClient().execute(request)) {
            String responseContent = Utf8ResponseHandler.INSTANCE.handleResponse(response);
            // When there is no entity at all, the HTTP status code and reason phrase become the
            // error.
            if (null == responseContent) {
                StatusLine statusLine = response.getStatusLine();
                throw new DdErrorException(DdError.builder().errorCode(statusLine.getStatusCode()).errorMsg(statusLine.getReasonPhrase()).build());
            }
            // An empty body becomes local error code 9999.
            if (responseContent.isEmpty()) {
                throw new DdErrorException(DdError.builder().errorCode(9999).errorMsg("无响应内容").build());
            }
            // A body without errcode parses as code 0, so new-style successes pass. A 4xx response
            // that carries an errcode is thrown here.
            DdError error = DdError.fromJson(responseContent);
            if (error.getErrorCode() != 0) {
                throw new DdErrorException(error);
            }
            return responseContent;
        } finally {
            // Returns the connection to the pool whether or not the request failed.
            request.releaseConnection();
        }
    }
}
