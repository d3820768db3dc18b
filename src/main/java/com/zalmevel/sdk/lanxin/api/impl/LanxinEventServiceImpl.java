/*
 * Creates event notification subscriptions by posting the serialized events to the
 * notification-create path. It returns one error entry per sub-item, taken from the "subStatus"
 * array under "data" in the response.
 */
package com.zalmevel.sdk.lanxin.api.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.sdk.lanxin.api.LanxinApiPathConsts;
import com.zalmevel.sdk.lanxin.api.LanxinEventService;
import com.zalmevel.sdk.lanxin.api.LanxinService;
import com.zalmevel.sdk.lanxin.bean.message.LanxinEvents;
import com.zalmevel.sdk.lanxin.error.LanxinError;
import com.zalmevel.sdk.lanxin.error.LanxinErrorException;
import com.zalmevel.sdk.lanxin.util.json.LanxinGsonBuilder;

import java.util.List;

/**
 * 事件订阅相关操作 接口
 */
public class LanxinEventServiceImpl implements LanxinEventService {
    private final LanxinService mainService;


    @Override
    public List<LanxinError> notificationCreate(LanxinEvents events) throws LanxinErrorException {
        String responseContent = this.mainService.post(LanxinApiPathConsts.Event.NOTIFICATION_CREATE, events.toJson());
        JsonElement tmpJsonElement = JsonParser.parseString(responseContent);
        // Per-item outcomes come back as a list rather than as a thrown exception, so the caller
        // sees each item's result separately.
        JsonElement jsonElement = tmpJsonElement.getAsJsonObject().get("data").getAsJsonObject()
                .get("subStatus");

        // Deserialized with the project's Gson instance and a TypeToken so the generic element
        // type survives erasure.
        return LanxinGsonBuilder.create().fromJson(jsonElement, new TypeToken<List<LanxinError>>() {
        }.getType());
    }

    public LanxinEventServiceImpl(final LanxinService mainService) {
        this.mainService = mainService;
    }
}
