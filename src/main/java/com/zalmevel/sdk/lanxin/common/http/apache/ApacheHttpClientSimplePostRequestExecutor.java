/*
 * POSTs a JSON string through the configured Apache client and returns the checked body text. A
 * blank body or a non-zero errCode becomes LanxinErrorException. A proxy, when set, is applied to
 * this request only.
 */
package com.zalmevel.sdk.lanxin.common.http.apache;

import com.zalmevel.sdk.lanxin.common.http.RequestHttp;
import com.zalmevel.sdk.lanxin.common.http.SimplePostRequestExecutor;
import com.zalmevel.sdk.lanxin.error.LanxinErrorException;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * 使用 Apache HttpClient 执行POST请求（JSON，UTF-8；postEntity为null时不带请求体）
 */
public class ApacheHttpClientSimplePostRequestExecutor extends SimplePostRequestExecutor<CloseableHttpClient, HttpHost> {

    public ApacheHttpClientSimplePostRequestExecutor(RequestHttp requestHttp) {
        super(requestHttp);
    }

    @Override
    public String execute(String uri, String postEntity, Map<String, ?> headers) throws LanxinErrorException, IOException {
        HttpPost httpPost = new HttpPost(uri);
        LanxinResponseUtils.applyProxy(httpPost, requestHttp.getRequestHttpProxy());
        if (postEntity != null) {
            // ContentType.APPLICATION_JSON has charset UTF-8, so Chinese text is encoded as UTF-8;
            // a null postEntity sends a POST with no body at all.
            httpPost.setEntity(new StringEntity(postEntity, ContentType.APPLICATION_JSON));
        }
        addHeaders(httpPost, headers);
        try (CloseableHttpResponse response = requestHttp.getRequestHttpClient().execute(httpPost)) {
            return LanxinResponseUtils.checkedBody(response);
        } finally {
            // Releases the connection even when the check throws.
            httpPost.releaseConnection();
        }
    }
}
