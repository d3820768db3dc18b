/*
 * Sends a POST with an optional UTF-8 body through the client held by requestHttp and turns the
 * reply into either the raw body or a DdErrorException. execute first builds the request (proxy,
 * body, token header, JSON content type). It then attaches a context that turns retry off for
 * to-do task calls when configured. Finally it checks the reply in order: null body, empty body,
 * XML body, then the JSON error code. The connection is released on every path, including thrown
 * errors.
 */
package com.zalmevel.sdk.dingtalk.common.http.apache;

import com.zalmevel.emobile.core.util.ConfigDataCacheUtil;
import com.zalmevel.sdk.dingtalk.common.http.RequestHttp;
import com.zalmevel.sdk.dingtalk.common.http.SimplePostRequestExecutor;
import com.zalmevel.sdk.dingtalk.error.DdError;
import com.zalmevel.sdk.dingtalk.error.DdErrorException;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;
import org.apache.http.Consts;
import org.apache.http.HttpHost;
import org.apache.http.StatusLine;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * 使用 Apache HttpClient 执行实际请求执行的工具类
 *
 */
public class ApacheHttpClientSimplePostRequestExecutor extends SimplePostRequestExecutor<CloseableHttpClient, HttpHost> {

    public ApacheHttpClientSimplePostRequestExecutor(RequestHttp requestHttp) {
        super(requestHttp);
    }

    /**
     * 执行请求
     */
    @Override
    public String execute(String uri, String postEntity) throws DdErrorException, IOException {
        HttpPost httpPost = new HttpPost(uri);
        if (requestHttp.getRequestHttpProxy() != null) {
            RequestConfig config = RequestConfig.custom().setProxy(this.requestHttp.getRequestHttpProxy()).build();
            httpPost.setConfig(config);
        }
        // A null body sends a POST with no entity; any other string, even an empty one, is encoded
        // as UTF-8.
        if (postEntity != null) {
            StringEntity entity = new StringEntity(postEntity, Consts.UTF_8);
            httpPost.setEntity(entity);
        }
        //添加钉钉token
        httpPost.addHeader("x-acs-dingtalk-access-token", uri.substring(uri.indexOf("access_token=") + 13));
        // The token header above takes everything after the first "access_token=", which is 13
        // characters long. So for ...?access_token=abc the value is abc. The JSON content type is
        // set whether or not a body was given.
        httpPost.setHeader("Content-Type", "application/json");

        // 待办任务接口可通过系统配置关闭重试
        HttpClientContext context = null;
        if (Strings.CS.contains(uri, "/v1.0/todo/users/") && Strings.CS.contains(uri, "/tasks")
                && !Strings.CS.contains(uri, "/org/tasks/query")) {
            // A blank or missing setting counts as on; only a value equal to off, ignoring case,
            // changes behaviour.
            String createDdTodoRetry = StringUtils.defaultIfBlank((String) ConfigDataCacheUtil.getSysConfigData().get("emobile.cp.dd.createDdTodo.retry"), "on");
            if (Strings.CI.equals(createDdTodoRetry, "off")) {
                // The context carries the retry flag for this single request; when it stays null
                // the client runs with its default context.
                context = HttpClientContext.create();
                context.setAttribute("emobile.sdk.retry", "off");
            }
        }

        try (CloseableHttpResponse response = requestHttp.getRequestHttpClient().execute(httpPost, context)) {
            String responseContent = Utf8ResponseHandler.INSTANCE.handleResponse(response);
            // A null body from the handler is reported with the HTTP status code and reason
            // phrase.
            if (null == responseContent) {
                StatusLine statusLine = response.getStatusLine();
                throw new DdErrorException(DdError.builder()
                        .errorCode(statusLine.getStatusCode())
                        .errorMsg(statusLine.getReasonPhrase())
                        .build()
                );
            }

            // 无内容
            if (responseContent.isEmpty()) {
                // An empty body gets code 9999, since there is no JSON to read an error code from.
                throw new DdErrorException(DdError.builder()
                        .errorCode(9999)
                        .errorMsg("无响应内容").build()
                );
            }

            // xml 类型
            boolean isResponseXml = responseContent.startsWith("<xml>");
            // Bodies starting with <xml> are returned as they are, with no error-code check.
            if (isResponseXml) {
                return responseContent;
            }

            // 预期正常返回 JSON 格式
            DdError error = DdError.fromJson(responseContent);
            // Only a zero error code counts as success; the original JSON text is returned, not
            // the parsed DdError.
            if (error.getErrorCode() != 0) {
                throw new DdErrorException(error);
            }
            return responseContent;
        } finally {
            httpPost.releaseConnection();
        }
    }

    /**
     * Parses a sample access-denied body and prints the error code DdError.fromJson derives from
     * it.
     */
    public static void main(String[] args) {
        String responseContent = "{\"code\":\"Forbidden.AccessDenied.AccessTokenPermissionDenied\",\"requestid\":\"0AC1D9B8-D0AE-725F-A967-92C9FC11FB7C\",\"message\":\"没有调用该接口的权限，接口权限申请参考：https://open.dingtalk.com/document/orgapp-server/add-api-permission\",\"accessdenieddetail\":{\"requiredScopes\":[\"Card.Instance.Write\"]}}";

        DdError error = DdError.fromJson(responseContent);
        System.out.println(error.getErrorCode());
    }

}
