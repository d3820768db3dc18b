/*
 * Puts a base URL in front of relative paths, then delegates every get and post overload to the
 * parent class. This lets the service classes pass bare endpoint paths.
 */
package com.zalmevel.sdk.lanxin.api.impl;

import com.zalmevel.sdk.lanxin.error.LanxinErrorException;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * HTTP请求抽象服务
 */
public abstract class WeaverLanxinServiceAbstractImpl<H, P> extends LanxinServiceAbstractImpl<H, P> {

  @Override
  public String get(String url, String queryParam) throws LanxinErrorException {
    return super.get(rebuildUrl(url), queryParam);
  }

  @Override
  public String get(String url, String queryParam, Map<String, ?> headers) throws LanxinErrorException {
    return super.get(rebuildUrl(url), queryParam, headers);
  }

  @Override
  public String post(String url, String data) throws LanxinErrorException {
    return super.post(rebuildUrl(url), data);
  }

  @Override
  public String post(String url, String data, Map<String, ?> headers) throws LanxinErrorException {
    return super.post(rebuildUrl(url), data, headers);
  }


  private String rebuildUrl(String url) {
    if (StringUtils.startsWithAny(url, "http://", "https://")) {
      return url;
    }
    String apiUrlPrefix = this.configStorage.getApiUrlPrefix();
    if (StringUtils.isBlank(apiUrlPrefix)) {
      apiUrlPrefix = "https://apigw.gateway.example/open/apigw";
    }
    return apiUrlPrefix + url;
  }

}
