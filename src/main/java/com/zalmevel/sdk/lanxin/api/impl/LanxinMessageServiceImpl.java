/*
 * Wraps the message and notification endpoints on top of the shared main service. Sends, updates
 * and revocations post a JSON body to a fixed path, while the notification lookup formats a user
 * id into its path. The batch status update issues one post per entry and turns each call's
 * LanxinErrorException into a result entry. The single-entry update reuses the batch method and
 * raises the error itself when the returned code is nonzero.
 */
package com.zalmevel.sdk.lanxin.api.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.sdk.lanxin.api.LanxinApiPathConsts;
import com.zalmevel.sdk.lanxin.api.LanxinMessageService;
import com.zalmevel.sdk.lanxin.api.LanxinService;
import com.zalmevel.sdk.lanxin.bean.LanxinMessageSendResult;
import com.zalmevel.sdk.lanxin.bean.message.LanxinMessage;
import com.zalmevel.sdk.lanxin.bean.message.LanxinMessageRevokeInfo;
import com.zalmevel.sdk.lanxin.bean.message.LanxinNotification;
import com.zalmevel.sdk.lanxin.bean.message.LanxinNotificationStatusInfo;
import com.zalmevel.sdk.lanxin.error.LanxinError;
import com.zalmevel.sdk.lanxin.error.LanxinErrorException;
import com.zalmevel.sdk.lanxin.util.json.GsonHelper;
import com.zalmevel.sdk.lanxin.util.json.LanxinGsonBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 消息相关操作 接口
 */
public class LanxinMessageServiceImpl implements LanxinMessageService {
    private final LanxinService mainService;

    @Override
    public LanxinMessageSendResult send(LanxinMessage message) throws LanxinErrorException {
        String responseContent = this.mainService.post(LanxinApiPathConsts.Message.CREATE, message.toJson());
        // The full response body is parsed as the send result, without unwrapping "data".
        return LanxinMessageSendResult.fromJson(responseContent);
    }

    @Override
    public void update(LanxinMessage message) throws LanxinErrorException {
        this.mainService.post(LanxinApiPathConsts.Message.UPDATE, message.toJson());
    }

    @Override
    public List<String> sendNotification(LanxinNotification notification) throws LanxinErrorException {
        String responseContent = this.mainService.post(LanxinApiPathConsts.Message.NOTIFICATION_CREATE, notification.toJson());
        JsonElement tmpJsonElement = JsonParser.parseString(responseContent);
        // The created notification ids are read from data.msgIds.
        JsonElement jsonElement = tmpJsonElement.getAsJsonObject().get("data").getAsJsonObject()
                .get("msgIds");

        return LanxinGsonBuilder.create().fromJson(jsonElement, new TypeToken<List<String>>() {
        }.getType());
    }

    /**
     * Delegates to the batch call and throws the error it returns for a rejected update.
     */
    @Override
    public void updateNotification(LanxinNotificationStatusInfo notificationStatus) throws LanxinErrorException {
        // 调用批量更新
        LanxinError error = this.updateNotificationBatch(Collections.singletonList(notificationStatus)).get(0);
        // The batch result holds exactly one entry because one status was sent, so get(0) always
        // exists; errCode 0 counts as success, and any other code is thrown.
        if (error.getErrCode() != 0) {
            throw new LanxinErrorException(error);
        }
    }

    @Override
    public List<LanxinError> updateNotificationBatch(List<LanxinNotificationStatusInfo> list) throws LanxinErrorException {
        // Results line up with the input: entry i reports item i, and an empty input returns an
        // empty list without sending any request.
        List<LanxinError> result = new ArrayList<>();
        // 逐条发送
        for (LanxinNotificationStatusInfo info : list) {
            // Catching per item lets later entries still be sent after one is rejected; exceptions
            // other than LanxinErrorException still propagate and end the loop.
            try {
                String responseContent = this.mainService.post(LanxinApiPathConsts.Message.NOTIFICATION_UPDATE, info.toJson());
                result.add(LanxinError.fromJson(responseContent));
            } catch (LanxinErrorException e) {
                // 抓取异常并返回消息
                result.add(e.getError());
            }
        }
        return result;
    }

    @Override
    public String getNotification(String userId) throws LanxinErrorException {
        String url = String.format(LanxinApiPathConsts.Message.NOTIFICATION_GET, userId);
        String responseContent = this.mainService.get(url, null);
        JsonElement tmpJsonElement = JsonParser.parseString(responseContent);
        // Returns the user's noDisturb setting as text, read from data.noDisturb.
        return GsonHelper.getAsString(tmpJsonElement.getAsJsonObject().get("data").getAsJsonObject().get("noDisturb"));
    }

    @Override
    public List<LanxinError> revoke(LanxinMessageRevokeInfo revoke) throws LanxinErrorException {
        String responseContent = this.mainService.post(LanxinApiPathConsts.Message.REVOKE, revoke.toJson());
        JsonElement tmpJsonElement = JsonParser.parseString(responseContent);
        // Per-message revoke outcomes come from data.subStatus, one error entry per item, in the
        // same shape as the event subscription call.
        JsonElement jsonElement = tmpJsonElement.getAsJsonObject().get("data").getAsJsonObject()
                .get("subStatus");

        return LanxinGsonBuilder.create().fromJson(jsonElement, new TypeToken<List<LanxinError>>() {
        }.getType());
    }

    public LanxinMessageServiceImpl(final LanxinService mainService) {
        this.mainService = mainService;
    }
}
