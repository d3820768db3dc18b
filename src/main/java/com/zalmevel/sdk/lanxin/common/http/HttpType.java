package com.zalmevel.sdk.lanxin.common.http;

/**
* HTTP客户端类型
 */
public enum HttpType {

    /**
    *  基于JODD框架的HTTP客户端
    */
    JODD_HTTP,

    /**
     * 基于Apache HttpClient框架的HTTP客户端
     */
    APACHE_HTTP,
    /**
     * 基于OKHTTP框架的HTTP客户端
     */
    OK_HTTP
}
