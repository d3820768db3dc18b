package com.zalmevel.sdk.lanxin.api.impl;

/**
 * LanxinService 的默认httpclient实现.
 */
public class LanxinServiceImpl extends LanxinServiceApacheHttpClientImpl {
}
