/*
 * Sends a system notice by posting its JSON to the notice send path, and returns the "data" field
 * of the response read as a Boolean through the project's Gson helper.
 */
package com.zalmevel.sdk.lanxin.api.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zalmevel.sdk.lanxin.api.LanxinApiPathConsts;
import com.zalmevel.sdk.lanxin.api.LanxinNoticeService;
import com.zalmevel.sdk.lanxin.api.LanxinService;
import com.zalmevel.sdk.lanxin.bean.LanxinNotice;
import com.zalmevel.sdk.lanxin.error.LanxinErrorException;
import com.zalmevel.sdk.lanxin.util.json.GsonHelper;

/**
 * 系统通知接口
 */
public class LanxinNoticeServiceImpl implements LanxinNoticeService {
    private final LanxinService mainService;

    @Override
    public Boolean send(LanxinNotice notice) throws LanxinErrorException {
        String responseContent = this.mainService.post(LanxinApiPathConsts.Notice.SEND, notice.toJson());
        JsonElement tmpJsonElement = JsonParser.parseString(responseContent);
        // Here "data" is a bare value rather than an object, so it is converted directly instead
        // of being unwrapped further.
        return GsonHelper.getAsBoolean(tmpJsonElement.getAsJsonObject().get("data"));
    }

    public LanxinNoticeServiceImpl(final LanxinService mainService) {
        this.mainService = mainService;
    }
}
