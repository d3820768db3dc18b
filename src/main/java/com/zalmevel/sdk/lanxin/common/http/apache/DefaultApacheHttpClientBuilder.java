package com.zalmevel.sdk.lanxin.common.http.apache;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;

/**
 * 默认的 httpclient 构造器（单例）：连接池 + 可选代理
 */
public class DefaultApacheHttpClientBuilder implements ApacheHttpClientBuilder {

    private static final DefaultApacheHttpClientBuilder INSTANCE = new DefaultApacheHttpClientBuilder();

    private String httpProxyHost;
    private int httpProxyPort;
    private String httpProxyUsername;
    private String httpProxyPassword;

    private DefaultApacheHttpClientBuilder() {
    }

    public static DefaultApacheHttpClientBuilder get() {
        return INSTANCE;
    }

    @Override
    public CloseableHttpClient build() {
        HttpClientBuilder builder = HttpClients.custom().setMaxConnTotal(100).setMaxConnPerRoute(20);
        WeaverApacheHttpClientBuilder.applyProxy(builder, httpProxyHost, httpProxyPort, httpProxyUsername, httpProxyPassword);
        return builder.build();
    }

    @Override
    public ApacheHttpClientBuilder httpProxyHost(String httpProxyHost) {
        this.httpProxyHost = httpProxyHost;
        return this;
    }

    @Override
    public ApacheHttpClientBuilder httpProxyPort(int httpProxyPort) {
        this.httpProxyPort = httpProxyPort;
        return this;
    }

    @Override
    public ApacheHttpClientBuilder httpProxyUsername(String httpProxyUsername) {
        this.httpProxyUsername = httpProxyUsername;
        return this;
    }

    @Override
    public ApacheHttpClientBuilder httpProxyPassword(String httpProxyPassword) {
        this.httpProxyPassword = httpProxyPassword;
        return this;
    }
}
