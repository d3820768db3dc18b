/*
 * Uploads, downloads and looks up media files on the remote API. Each method builds an absolute
 * URL from the configured API prefix, falling back to a built-in default when the setting is
 * blank. The transfer methods hand that URL to the main service's execute together with a request
 * executor matched to the payload: an input stream, a file, or a download into the configured
 * temporary directory. The lookup uses a plain get and unwraps the "data" object.
 */
package com.zalmevel.sdk.lanxin.api.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmevel.sdk.lanxin.api.LanxinApiPathConsts;
import com.zalmevel.sdk.lanxin.api.LanxinMediaService;
import com.zalmevel.sdk.lanxin.api.LanxinService;
import com.zalmevel.sdk.lanxin.bean.LanxinMediaInfo;
import com.zalmevel.sdk.lanxin.bean.LanxinMediaUploadResult;
import com.zalmevel.sdk.lanxin.common.http.InputStreamData;
import com.zalmevel.sdk.lanxin.common.http.MediaDownloadRequestExecutor;
import com.zalmevel.sdk.lanxin.common.http.MediaInputStreamUploadRequestExecutor;
import com.zalmevel.sdk.lanxin.common.http.MediaUploadRequestExecutor;
import com.zalmevel.sdk.lanxin.error.LanxinErrorException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * 媒体相关接口
 */
public class LanxinMediaServiceImpl implements LanxinMediaService {
    private final LanxinService mainService;

    @Override
    public LanxinMediaUploadResult upload(Integer type, String fileType, InputStream inputStream) throws LanxinErrorException, IOException {
        String apiUrlPrefix = this.mainService.getConfigStorage().getApiUrlPrefix();
        // StringUtils.isBlank treats null, empty and whitespace-only prefixes alike, so any of
        // them selects the default.
        if (StringUtils.isBlank(apiUrlPrefix)) {
            apiUrlPrefix = "https://apigw.gateway.example/open/apigw";
        }
        // The numeric media type goes into the query string; for example, type 1 gives ...?type=1.
        String url = apiUrlPrefix + LanxinApiPathConsts.Media.UPLOAD + "?type=" + type;


        // A random UUID with its dashes stripped (32 hex characters) becomes the upload name. A
        // dot is inserted only when fileType does not already start with one, so both "png" and
        // ".png" give a name ending in ".png".
        String fileName = UUID.randomUUID().toString().replace("-", "") + (StringUtils.startsWith(fileType, ".") ? "" : ".") + fileType;
        InputStreamData data = new InputStreamData(inputStream,fileName);

        return this.mainService.execute(MediaInputStreamUploadRequestExecutor.create(this.mainService.getRequestHttp()), url, data, null);
    }

    @Override
    public LanxinMediaUploadResult upload(Integer type, File file) throws LanxinErrorException {
        String apiUrlPrefix = this.mainService.getConfigStorage().getApiUrlPrefix();
        if (StringUtils.isBlank(apiUrlPrefix)) {
            apiUrlPrefix = "https://apigw.gateway.example/open/apigw";
        }
        String url = apiUrlPrefix + LanxinApiPathConsts.Media.UPLOAD + "?type=" + type;

        // A File goes through the file upload executor, so no name is generated here.
        return this.mainService.execute(MediaUploadRequestExecutor.create(this.mainService.getRequestHttp()), url, file, null);
    }


    @Override
    public File download(String mediaId) throws LanxinErrorException {
        String apiUrlPrefix = this.mainService.getConfigStorage().getApiUrlPrefix();
        if (StringUtils.isBlank(apiUrlPrefix)) {
            apiUrlPrefix = "https://apigw.gateway.example/open/apigw";
        }
        String url = String.format(apiUrlPrefix + LanxinApiPathConsts.Media.DOWNLOAD, mediaId);

        // The download executor receives the configured temporary directory along with the HTTP
        // client; no request body is sent.
        return this.mainService.execute(MediaDownloadRequestExecutor.create(this.mainService.getRequestHttp(), this.mainService.getConfigStorage().getTmpDirFile()), url, null, null);
    }

    @Override
    public LanxinMediaInfo get(String mediaId) throws LanxinErrorException {
        String apiUrlPrefix = this.mainService.getConfigStorage().getApiUrlPrefix();
        if (StringUtils.isBlank(apiUrlPrefix)) {
            apiUrlPrefix = "https://apigw.gateway.example/open/apigw";
        }
        String url = String.format(apiUrlPrefix + LanxinApiPathConsts.Media.PATH_GET, mediaId);

        // The three-argument get is called with the absolute URL; the media info sits under
        // "data".
        String responseContent = this.mainService.get(url, null, null);
        JsonElement tmpJsonElement = JsonParser.parseString(responseContent);
        JsonObject jsonObject = tmpJsonElement.getAsJsonObject().get("data").getAsJsonObject();
        return LanxinMediaInfo.fromJson(jsonObject.toString());
    }

    public LanxinMediaServiceImpl(final LanxinService mainService) {
        this.mainService = mainService;
    }
}
