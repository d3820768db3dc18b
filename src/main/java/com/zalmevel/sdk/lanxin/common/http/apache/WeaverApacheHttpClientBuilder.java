/*
 * Wraps an HttpClientBuilder and builds the client, adding an HTTP proxy and optional proxy
 * credentials from the values given to the fluent setters. Setters must be called before build,
 * which copies their values into the wrapped builder. Each build changes and reuses that same
 * builder.
 */
package com.zalmevel.sdk.lanxin.common.http.apache;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;

/**
 * 基于外部传入的 HttpClientBuilder 构建 httpclient（未传入时使用默认的 HttpClients.custom()），
 * 配置了代理时加上代理及其认证
 */
public class WeaverApacheHttpClientBuilder implements ApacheHttpClientBuilder {

    /**
     * The same builder is used for every build, so proxy settings applied in one build stay on it
     * for later ones.
     */
    private final HttpClientBuilder httpClientBuilder;

    private String httpProxyHost;
    private int httpProxyPort;
    private String httpProxyUsername;
    private String httpProxyPassword;

    public WeaverApacheHttpClientBuilder(HttpClientBuilder httpClientBuilder) {
        // A null argument falls back to a plain HttpClients.custom() with no pool limits set here.
        this.httpClientBuilder = httpClientBuilder != null ? httpClientBuilder : HttpClients.custom();
    }

    @Override
    public CloseableHttpClient build() {
        applyProxy(this.httpClientBuilder, httpProxyHost, httpProxyPort, httpProxyUsername, httpProxyPassword);
        return this.httpClientBuilder.build();
    }

    /**
     * 主机非空且端口大于0时设置代理，有用户名时设置代理认证
     */
    static void applyProxy(HttpClientBuilder builder, String host, int port, String username, String password) {
        // A null host, or a port of 0 (the unset default) or below, skips the proxy entirely,
        // credentials included.
        if (host == null || port <= 0) {
            return;
        }
        builder.setProxy(new HttpHost(host, port));
        if (StringUtils.isNotBlank(username)) {
            BasicCredentialsProvider provider = new BasicCredentialsProvider();
            // Credentials apply only to the proxy's host and port; the password is passed on as
            // given, even if null.
            provider.setCredentials(new AuthScope(host, port), new UsernamePasswordCredentials(username, password));
            builder.setDefaultCredentialsProvider(provider);
        }
    }

    /**
     * Each setter only stores its value and returns this for chaining; nothing takes effect until
     * build.
     */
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
