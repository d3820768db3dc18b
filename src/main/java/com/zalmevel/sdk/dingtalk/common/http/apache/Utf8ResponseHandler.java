/*
 * Reads the whole response body as text for the DingTalk executors.
 */
package com.zalmevel.sdk.dingtalk.common.http.apache;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

/**
 * 以UTF-8读取响应内容；钉钉新版接口的错误以4xx带JSON返回，故不按状态码抛错，无内容时返回null
 *
 */
public class Utf8ResponseHandler implements ResponseHandler<String> {

    public static final ResponseHandler<String> INSTANCE = new Utf8ResponseHandler();

    @Override
    public String handleResponse(HttpResponse response) throws IOException {
        HttpEntity entity = response.getEntity();
        // A charset named in the response's content type is used first, and UTF-8 only when none
        // is given.
        return entity == null ? null : EntityUtils.toString(entity, "UTF-8");
    }
}
