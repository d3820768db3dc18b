/*
 * Every request goes through execute: rebuildUrl may swap the DingTalk host, the cached token is
 * appended, and an executor sends the request over the shared client and checks errcode. Tokens
 * live in a static map keyed by appKey, so all instances with the same appKey share one token. A
 * refresh is done under a lock on that map. The work record service is built over this object and
 * sends through the same post, put and delete.
 */
package com.zalmevel.sdk.dingtalk.api.impl;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmevel.emobile.core.context.SpringApplicationContext;
import com.zalmevel.sdk.dingtalk.api.DdService;
import com.zalmevel.sdk.dingtalk.api.DdWorkRecordService;
import com.zalmevel.sdk.dingtalk.common.http.RequestExecutor;
import com.zalmevel.sdk.dingtalk.common.http.RequestHttp;
import com.zalmevel.sdk.dingtalk.common.http.SimplePostRequestExecutor;
import com.zalmevel.sdk.dingtalk.common.http.apache.ApacheHttpClientSimpleDeleteRequestExecutor;
import com.zalmevel.sdk.dingtalk.common.http.apache.ApacheHttpClientSimplePutRequestExecutor;
import com.zalmevel.sdk.dingtalk.common.http.apache.Utf8ResponseHandler;
import com.zalmevel.sdk.dingtalk.error.DdError;
import com.zalmevel.sdk.dingtalk.error.DdErrorException;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpHost;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClients;
import org.springframework.core.env.Environment;

/**
 * DdService 的Apache HTTP(s) Client实现：按 appKey/appSecret 获取并缓存 access_token，
 * 请求时将 access_token 追加为 url 的最后一个参数
 *
 */
public class DdServiceImpl implements DdService, RequestHttp<CloseableHttpClient, HttpHost> {

    /**
     * 替换钉钉接口地址(scheme+host)的配置，为空时使用代码中的钉钉地址
     */
    private static final String URL_BASE_KEY = "emobile.dingtalk.url-base";

    /**
     * Matches only the scheme and host at the start of either DingTalk address, so the path and
     * query survive the replacement.
     */
    private static final Pattern DD_HOST = Pattern.compile("^https://(oapi|api)\\.dingtalk\\.com");

    /**
     * Retries a failed request up to 3 times, even when the request had already been sent.
     */
    private static final HttpRequestRetryHandler RETRY_HANDLER = new DefaultHttpRequestRetryHandler(3, true);

    /**
     * 共享的client；请求上下文中 emobile.sdk.retry=off 时不重试
     */
    private static final CloseableHttpClient HTTP_CLIENT = HttpClients.custom()
            .setRetryHandler((exception, executionCount, context) -> !"off".equals(context.getAttribute("emobile.sdk.retry"))
                    && RETRY_HANDLER.retryRequest(exception, executionCount, context))
            .build();

    /**
     * appKey -> access_token
     */
    private static final Map<String, AccessToken> ACCESS_TOKENS = new ConcurrentHashMap<>();

    private final String appKey;

    private final String appSecret;

    /**
     * Built with this object, so it uses the same credentials and token.
     */
    private final DdWorkRecordService workRecordService = new DdWorkRecordServiceImpl(this);

    public DdServiceImpl(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    @Override
    public CloseableHttpClient getRequestHttpClient() {
        return HTTP_CLIENT;
    }

    /**
     * 不使用代理
     */
    @Override
    public HttpHost getRequestHttpProxy() {
        // Returning null makes the executors skip setting a proxy.
        return null;
    }

    @Override
    public String getAccessToken() throws DdErrorException {
        return getAccessToken(false);
    }

    @Override
    public String getAccessToken(boolean forceRefresh) throws DdErrorException {
        AccessToken token = ACCESS_TOKENS.get(this.appKey);
        if (forceRefresh || token == null || token.isExpired()) {
            synchronized (ACCESS_TOKENS) {
                token = ACCESS_TOKENS.get(this.appKey);
                // The first check skips the lock while the token is valid. This second check,
                // inside the lock, lets only the first waiting thread fetch a token, and the
                // others take its result.
                if (forceRefresh || token == null || token.isExpired()) {
                    String url = String.format("https://oapi.dingtalk.com/gettoken?appkey=%s&appsecret=%s", this.appKey, this.appSecret);
                    HttpGet httpGet = new HttpGet(rebuildUrl(url));
                    try (CloseableHttpResponse response = HTTP_CLIENT.execute(httpGet)) {
                        String responseContent = Utf8ResponseHandler.INSTANCE.handleResponse(response);
                        DdError error = DdError.fromJson(responseContent);
                        // gettoken reports failure in errcode, so a nonzero code throws before the
                        // body is read as a token.
                        if (error.getErrorCode() != 0) {
                            throw new DdErrorException(error);
                        }
                        // With expires_in 7200, the token is treated as expired 7000 seconds from
                        // now, that is 7,000,000 ms.
                        JsonObject json = JsonParser.parseString(responseContent).getAsJsonObject();
                        // 提前200秒视为过期
                        token = new AccessToken(json.get("access_token").getAsString(),
                                System.currentTimeMillis() + (json.get("expires_in").getAsLong() - 200) * 1000L);
                        // Stored per appKey, replacing any earlier token for that key.
                        ACCESS_TOKENS.put(this.appKey, token);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    } finally {
                        // Returns the connection to the client's pool, even after a failure.
                        httpGet.releaseConnection();
                    }
                }
            }
        }
        return token.value;
    }

    @Override
    public String post(String url, String body) throws DdErrorException {
        return execute(SimplePostRequestExecutor.create(this), url, body);
    }

    @Override
    public String put(String url, String body) throws DdErrorException {
        return execute(new ApacheHttpClientSimplePutRequestExecutor(this), url, body);
    }

    @Override
    public String delete(String url, String body) throws DdErrorException {
        return execute(new ApacheHttpClientSimpleDeleteRequestExecutor(this), url, body);
    }

    @Override
    public DdWorkRecordService getWorkRecordService() {
        return this.workRecordService;
    }

    /**
     * 执行请求，access_token 作为最后一个参数（执行器从中取出token放入请求头）
     */
    private <T, E> T execute(RequestExecutor<T, E> executor, String url, E data) throws DdErrorException {
        // The token goes last because the executors take everything after "access_token=" as the
        // header value. The separator depends on whether url already has a query.
        String uri = rebuildUrl(url) + (url.contains("?") ? "&" : "?") + "access_token=" + getAccessToken();
        try {
            return executor.execute(uri, data);
        } catch (IOException e) {
            // An IOException becomes an unchecked RuntimeException, so callers only declare
            // DdErrorException.
            throw new RuntimeException(e);
        }
    }

    /**
     * 按配置替换钉钉的 scheme+host
     */
    private String rebuildUrl(String url) {
        // The property is read on every call, so a changed value applies to the next request.
        String urlBase = SpringApplicationContext.getBean(Environment.class).getProperty(URL_BASE_KEY);
        if (StringUtils.isBlank(urlBase)) {
            return url;
        }
        // A trailing slash is trimmed from the base so the kept path starts with exactly one
        // slash. quoteReplacement keeps any '$' or '\' in the base literal.
        return DD_HOST.matcher(url).replaceFirst(Matcher.quoteReplacement(StringUtils.removeEnd(urlBase.trim(), "/")));
    }

    /**
     * Holds the token text and the time, in epoch milliseconds, after which it is no longer used.
     */
    private static class AccessToken {
        private final String value;

        private final long expiresTime;

        AccessToken(String value, long expiresTime) {
            this.value = value;
            this.expiresTime = expiresTime;
        }

        boolean isExpired() {
            return System.currentTimeMillis() > this.expiresTime;
        }
    }
}
