/*
 * Base for executors that upload an InputStreamData and return a LanxinMediaUploadResult. It keeps
 * the RequestHttp, whose client and proxy the subclasses use. The static create method picks the
 * subclass from the client's HttpType.
 */
package com.zalmevel.sdk.lanxin.common.http;

import com.zalmevel.sdk.lanxin.bean.LanxinMediaUploadResult;
import com.zalmevel.sdk.lanxin.common.http.apache.ApacheHttpClientMediaInputStreamUploadRequestExecutor;

/**
 * 蓝信媒体文件上传接口抽象
 *
 */
public abstract class MediaInputStreamUploadRequestExecutor<H, P> implements RequestExecutor<LanxinMediaUploadResult, InputStreamData> {
    protected RequestHttp<H, P> requestHttp;

    public MediaInputStreamUploadRequestExecutor(RequestHttp requestHttp) {

        this.requestHttp = requestHttp;
    }

    /**
     * 对应类型的请求执行器
     *
     * @param requestHttp 请求客户端
     * @return 请求执行器，不支持的类型返回null
     */
    public static RequestExecutor<LanxinMediaUploadResult, InputStreamData> create(RequestHttp requestHttp) {
        // Only APACHE_HTTP has an upload executor here. JODD_HTTP and OK_HTTP fall to default and
        // create returns null, so callers must check the result.
        switch (requestHttp.getRequestType()) {
            case APACHE_HTTP:
                return new ApacheHttpClientMediaInputStreamUploadRequestExecutor(requestHttp);
            default:
                break;
        }
        return null;
    }
}
