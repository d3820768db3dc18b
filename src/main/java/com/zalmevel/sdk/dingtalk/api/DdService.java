package com.zalmevel.sdk.dingtalk.api;

import com.zalmevel.sdk.dingtalk.error.DdErrorException;

/**
 * 钉钉服务接口
 *
 */
public interface DdService {

    /**
     * 获取 access_token
     */
    String getAccessToken() throws DdErrorException;

    /**
     * 获取 access_token
     *
     * @param forceRefresh 是否强制刷新
     */
    String getAccessToken(boolean forceRefresh) throws DdErrorException;

    /**
     * POST请求，url 末尾追加 access_token
     */
    String post(String url, String body) throws DdErrorException;

    /**
     * PUT请求，url 末尾追加 access_token
     */
    String put(String url, String body) throws DdErrorException;

    /**
     * DELETE请求，url 末尾追加 access_token，body 不发送
     */
    String delete(String url, String body) throws DdErrorException;

    /**
     * 待办、审批、待办任务相关接口
     */
    DdWorkRecordService getWorkRecordService();
}
