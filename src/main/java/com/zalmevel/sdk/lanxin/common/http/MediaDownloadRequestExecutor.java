/*
 * Base for executors that download a media file from a URI and return it as a File. It holds the
 * HTTP client wrapper and the directory files are written to; create picks the implementation from
 * the client's request type.
 */
package com.zalmevel.sdk.lanxin.common.http;

import com.zalmevel.sdk.lanxin.common.http.apache.ApacheMediaDownloadRequestExecutor;

import java.io.File;

/**
 * 媒体文件下载执行器，文件存入临时目录（未配置时为 java.io.tmpdir）
 *
 */
public abstract class MediaDownloadRequestExecutor<H, P> implements RequestExecutor<File, String> {
    protected RequestHttp<H, P> requestHttp;
    protected File tmpDirFile;

    public MediaDownloadRequestExecutor(RequestHttp requestHttp, File tmpDirFile) {
        this.requestHttp = requestHttp;
        // A null directory falls back to the JVM's java.io.tmpdir, so tmpDirFile is never null
        // after construction.
        this.tmpDirFile = tmpDirFile != null ? tmpDirFile : new File(System.getProperty("java.io.tmpdir"));
    }

    /**
     * 对应类型的请求执行器
     *
     * @param requestHttp 请求客户端
     * @param tmpDirFile 临时文件目录
     * @return 请求执行器，不支持的类型返回null
     */
    public static RequestExecutor<File, String> create(RequestHttp requestHttp, File tmpDirFile) {
        switch (requestHttp.getRequestType()) {
            case APACHE_HTTP:
                return new ApacheMediaDownloadRequestExecutor(requestHttp, tmpDirFile);
            default:
                break;
        }
        // Any request type other than APACHE_HTTP gives null, so callers must check the result.
        return null;
    }
}
