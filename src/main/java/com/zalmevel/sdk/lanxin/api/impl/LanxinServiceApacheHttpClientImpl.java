/*
 * Implements the service's HTTP layer on one Apache HttpClient and fetches and caches the
 * application access token. initHttp must run before any request: it passes the proxy settings
 * from the config storage to the client builder, builds the client once into a static field that
 * every instance shares, and keeps a per-instance proxy host. getAccessToken reads the token kept
 * in the config storage. When that token is expired or blank, or a refresh is forced, it requests
 * a new one under a lock and writes it back to the storage, where later calls find it.
 */
package com.zalmevel.sdk.lanxin.api.impl;

import com.zalmevel.sdk.lanxin.api.LanxinApiPathConsts;
import com.zalmevel.sdk.lanxin.bean.LanxinAccessToken;
import com.zalmevel.sdk.lanxin.common.http.HttpType;
import com.zalmevel.sdk.lanxin.common.http.apache.ApacheHttpClientBuilder;
import com.zalmevel.sdk.lanxin.common.http.apache.DefaultApacheHttpClientBuilder;
import com.zalmevel.sdk.lanxin.config.LanxinConfigStorage;
import com.zalmevel.sdk.lanxin.error.LanxinError;
import com.zalmevel.sdk.lanxin.error.LanxinErrorException;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpHost;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * LanxinService 的Apache HTTP(s) Client实现.
 * 内部使用httpclient获取http(s)请求client
 */
public class LanxinServiceApacheHttpClientImpl extends WeaverLanxinServiceAbstractImpl<CloseableHttpClient, HttpHost> {

  /**
   * Static and volatile, so all instances share one client and the double-checked build in
   * initHttp makes it visible to other threads; it stays null until initHttp runs.
   */
  protected static volatile CloseableHttpClient httpClient;
  /**
   * Set only when a proxy host and a positive port are both configured; otherwise the token
   * request goes out with no per-request proxy.
   */
  protected HttpHost httpProxy;

  @Override
  public CloseableHttpClient getRequestHttpClient() {
    return httpClient;
  }

  @Override
  public HttpHost getRequestHttpProxy() {
    return this.httpProxy;
  }

  @Override
  public HttpType getRequestType() {
    return HttpType.APACHE_HTTP;
  }

  @Override
  public LanxinConfigStorage getConfigStorage() {
    return this.configStorage;
  }

  @Override
  public String getAccessToken() throws LanxinErrorException {
    return getAccessToken(false);
  }

  @Override
  public String getAccessToken(boolean forceRefresh) throws LanxinErrorException {
    if (this.configStorage.isAccessTokenExpired()
        || StringUtils.isBlank(this.configStorage.getAccessToken()) || forceRefresh) {
      synchronized (this.globalAccessTokenRefreshLock) {
        // Checked again inside the lock so that threads queued behind a refresh reuse the new
        // token instead of requesting another one.
        if (this.configStorage.isAccessTokenExpired()
            || StringUtils.isBlank(this.configStorage.getAccessToken()) || forceRefresh) {
          String apiUrlPrefix = this.configStorage.getApiUrlPrefix();
          if (StringUtils.isBlank(apiUrlPrefix)) {
            // The same fixed fallback prefix is used by rebuildUrl in the parent class.
            apiUrlPrefix = "https://apigw.gateway.example/open/apigw";
          }
          String url = apiUrlPrefix + String.format(LanxinApiPathConsts.APP_TOKEN,
              this.configStorage.getAppId(), this.configStorage.getAppSecret());
          try {
            HttpGet httpGet = new HttpGet(url);
            if (this.httpProxy != null) {
              httpGet.setConfig(RequestConfig.custom().setProxy(this.httpProxy).build());
            }
            // the shared client stays open, only the response is closed
            try (CloseableHttpResponse response = this.getRequestHttpClient().execute(httpGet)) {
              // BasicResponseHandler throws for status codes of 300 and above, so only successful
              // bodies reach the error-code check; that exception is an IOException and is wrapped
              // below.
              String resultContent = new BasicResponseHandler().handleResponse(response);
              LanxinError error = LanxinError.fromJson(resultContent);
              // Any nonzero error code aborts before the token is parsed, which leaves the stored
              // token unchanged.
              if (error.getErrCode() != 0) {
                throw new LanxinErrorException(error);
              }
              LanxinAccessToken accessToken = LanxinAccessToken.fromJson(resultContent);
              String accessTokenStr = accessToken.getAppToken();
              this.configStorage.updateAccessToken(accessTokenStr, accessToken.getExpiresIn());
              return accessTokenStr;
            } finally {
              httpGet.releaseConnection();
            }
          } catch (IOException e) {
            // I/O failures, including rejected statuses, surface as unchecked exceptions rather
            // than as LanxinErrorException.
            throw new RuntimeException(e);
          }
        }
      }
    }
    // Reached when the token was still valid, or by a thread whose recheck inside the lock found
    // the token already refreshed.
    return this.configStorage.getAccessToken();
  }

  @Override
  public void initHttp() {
    ApacheHttpClientBuilder apacheHttpClientBuilder = this.configStorage.getApacheHttpClientBuilder();
    if (null == apacheHttpClientBuilder) {
      apacheHttpClientBuilder = DefaultApacheHttpClientBuilder.get();
    }

    apacheHttpClientBuilder.httpProxyHost(this.configStorage.getHttpProxyHost())
        .httpProxyPort(this.configStorage.getHttpProxyPort())
        .httpProxyUsername(this.configStorage.getHttpProxyUsername())
        .httpProxyPassword(this.configStorage.getHttpProxyPassword());

    // A null host or a port of 0 or below leaves httpProxy null, even though the builder was given
    // the same values.
    if (this.configStorage.getHttpProxyHost() != null && this.configStorage.getHttpProxyPort() > 0) {
      this.httpProxy = new HttpHost(this.configStorage.getHttpProxyHost(), this.configStorage.getHttpProxyPort());
    }

    // Only the first initHttp call across all instances builds the client; later calls with other
    // builders or proxy settings keep the existing one.
    if (httpClient == null) {
      synchronized (LanxinServiceApacheHttpClientImpl.class) {
        if (httpClient == null) {
          httpClient = apacheHttpClientBuilder.build();
        }
      }
    }
  }

}
