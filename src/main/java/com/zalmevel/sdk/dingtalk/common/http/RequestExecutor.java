package com.zalmevel.sdk.dingtalk.common.http;

import com.zalmevel.sdk.dingtalk.error.DdErrorException;

import java.io.IOException;

/**
 * 请求执行器
 *
 */
public interface RequestExecutor<T, E> {

    /**
     * 执行
     *
     * @param uri  uri（access_token 为最后一个参数）
     * @param data 数据
     * @return 结果
     */
    T execute(String uri, E data) throws DdErrorException, IOException;
}
