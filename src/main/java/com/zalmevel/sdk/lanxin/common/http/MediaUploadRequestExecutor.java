/*
 * Base for executors that upload a File and return a LanxinMediaUploadResult. Its static create
 * chooses the implementation from the client's request type.
 */
package com.zalmevel.sdk.lanxin.common.http;

import com.zalmevel.sdk.lanxin.bean.LanxinMediaUploadResult;
import com.zalmevel.sdk.lanxin.common.http.apache.ApacheMediaUploadRequestExecutor;

import java.io.File;

/**
 * 媒体文件上传执行器
 *
 */
public abstract class MediaUploadRequestExecutor<H, P> implements RequestExecutor<LanxinMediaUploadResult, File> {
    protected RequestHttp<H, P> requestHttp;

    public MediaUploadRequestExecutor(RequestHttp requestHttp) {
        this.requestHttp = requestHttp;
    }

    /**
     * 对应类型的请求执行器
     *
     * @param requestHttp 请求客户端
     * @return 请求执行器，不支持的类型返回null
     */
    public static RequestExecutor<LanxinMediaUploadResult, File> create(RequestHttp requestHttp) {
        switch (requestHttp.getRequestType()) {
            case APACHE_HTTP:
                return new ApacheMediaUploadRequestExecutor(requestHttp);
            default:
                break;
        }
        // Only APACHE_HTTP is supported; other types return null rather than throwing.
        return null;
    }
}
