/*
 * Downloads a media file with GET. A JSON or text/plain reply is treated as an API answer and
 * checked; anything else is streamed into a new temp file whose name comes from
 * Content-Disposition. The directory comes from the base class and is created on demand, and the
 * caller owns the returned file.
 */
package com.zalmevel.sdk.lanxin.common.http.apache;

import com.zalmevel.sdk.lanxin.common.http.MediaDownloadRequestExecutor;
import com.zalmevel.sdk.lanxin.common.http.RequestHttp;
import com.zalmevel.sdk.lanxin.error.LanxinErrorException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * 下载媒体文件：JSON应答按错误处理，否则按 Content-Disposition 的文件名存入临时目录
 */
public class ApacheMediaDownloadRequestExecutor extends MediaDownloadRequestExecutor<CloseableHttpClient, HttpHost> {

    public ApacheMediaDownloadRequestExecutor(RequestHttp requestHttp, File tmpDirFile) {
        super(requestHttp, tmpDirFile);
    }

    @Override
    public File execute(String uri, String data, Map<String, ?> headers) throws LanxinErrorException, IOException {
        HttpGet httpGet = new HttpGet(uri);
        LanxinResponseUtils.applyProxy(httpGet, requestHttp.getRequestHttpProxy());
        addHeaders(httpGet, headers);
        try (CloseableHttpResponse response = requestHttp.getRequestHttpClient().execute(httpGet)) {
            ContentType contentType = ContentType.get(response.getEntity());
            // Such a reply carries no file: checkedBody throws for a non-zero errCode, and if it
            // passes, the method returns null.
            if (contentType != null && StringUtils.equalsAny(contentType.getMimeType(), "application/json", "text/plain")) {
                LanxinResponseUtils.checkedBody(response);
                return null;
            }
            // Default name used when the header is missing or its filename is blank.
            String fileName = "media";
            Header disposition = response.getFirstHeader("Content-Disposition");
            if (disposition != null && disposition.getElements().length > 0) {
                NameValuePair name = disposition.getElements()[0].getParameterByName("filename");
                if (name != null && StringUtils.isNotBlank(name.getValue())) {
                    // getName strips any directory part, e.g. "dir/a.png" becomes "a.png".
                    fileName = new File(name.getValue()).getName();
                }
            }
            String baseName = StringUtils.substringBeforeLast(fileName, ".");
            // Example: "report.pdf" gives base "report" and suffix ".pdf"; "media" gives base
            // "media" and suffix null, which createTempFile turns into ".tmp".
            String suffix = fileName.contains(".") ? "." + StringUtils.substringAfterLast(fileName, ".") : null;
            // The mkdirs result is ignored; if the directory can't be made, createTempFile throws
            // IOException.
            this.tmpDirFile.mkdirs();
            // createTempFile needs a prefix of at least three characters, so short names are
            // padded, e.g. "a.png" gives a prefix "a__" plus a random part and ".png".
            File file = File.createTempFile(StringUtils.rightPad(baseName, 3, '_'), suffix, this.tmpDirFile);
            try (InputStream in = response.getEntity().getContent()) {
                // REPLACE_EXISTING is needed because createTempFile has already created the empty
                // file.
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return file;
        } finally {
            httpGet.releaseConnection();
        }
    }
}
