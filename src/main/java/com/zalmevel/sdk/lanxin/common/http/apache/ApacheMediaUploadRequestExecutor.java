/*
 * Uploads a local File as the multipart part named media and maps the response's data object to a
 * LanxinMediaUploadResult. Proxy config and headers are applied before the request runs.
 * LanxinResponseUtils turns a blank body or a non-zero errCode into LanxinErrorException.
 */
package com.zalmevel.sdk.lanxin.common.http.apache;

import com.google.gson.JsonParser;
import com.zalmevel.sdk.lanxin.bean.LanxinMediaUploadResult;
import com.zalmevel.sdk.lanxin.common.http.MediaUploadRequestExecutor;
import com.zalmevel.sdk.lanxin.common.http.RequestHttp;
import com.zalmevel.sdk.lanxin.error.LanxinErrorException;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * 上传媒体文件（multipart，文件字段 media）
 */
public class ApacheMediaUploadRequestExecutor extends MediaUploadRequestExecutor<CloseableHttpClient, HttpHost> {

    public ApacheMediaUploadRequestExecutor(RequestHttp requestHttp) {
        super(requestHttp);
    }

    @Override
    public LanxinMediaUploadResult execute(String uri, File file, Map<String, ?> headers) throws LanxinErrorException, IOException {
        HttpPost httpPost = new HttpPost(uri);
        LanxinResponseUtils.applyProxy(httpPost, requestHttp.getRequestHttpProxy());
        // addBinaryBody(name, file) uses the file's own name as the filename and
        // application/octet-stream as the type; RFC6532 mode keeps non-ASCII names intact.
        httpPost.setEntity(MultipartEntityBuilder.create().setMode(HttpMultipartMode.RFC6532)
                .addBinaryBody("media", file).build());
        addHeaders(httpPost, headers);
        try (CloseableHttpResponse response = requestHttp.getRequestHttpClient().execute(httpPost)) {
            String body = LanxinResponseUtils.checkedBody(response);
            // Only the data member is parsed into the result; if data is missing, this line throws
            // NullPointerException.
            return LanxinMediaUploadResult.fromJson(JsonParser.parseString(body).getAsJsonObject().get("data").toString());
        } finally {
            // Returns the connection whether parsing succeeds or not.
            httpPost.releaseConnection();
        }
    }
}
