/*
 * Lets an executor reach the HTTP client, and the proxy if there is one, that its owner uses.
 */
package com.zalmevel.sdk.dingtalk.common.http;

/**
 * 定义请求接口，H为 httpClient 类型，P 为 httpProxy 的类型
 *
 */
public interface RequestHttp<H, P> {

    H getRequestHttpClient();

    P getRequestHttpProxy();
}
