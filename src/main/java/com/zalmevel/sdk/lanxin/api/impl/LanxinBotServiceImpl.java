/*
 * Sends a bot message: the message is serialized to JSON, posted to the bot create path through
 * the main service, and the raw response text is parsed into a send result.
 */
package com.zalmevel.sdk.lanxin.api.impl;

import com.zalmevel.sdk.lanxin.api.LanxinApiPathConsts;
import com.zalmevel.sdk.lanxin.api.LanxinBotService;
import com.zalmevel.sdk.lanxin.api.LanxinService;
import com.zalmevel.sdk.lanxin.bean.LanxinMessageSendResult;
import com.zalmevel.sdk.lanxin.bean.message.LanxinMessage;
import com.zalmevel.sdk.lanxin.error.LanxinErrorException;

/**
 * 机器人相关操作 接口
 */
public class LanxinBotServiceImpl implements LanxinBotService {
    private final LanxinService mainService;

    @Override
    public LanxinMessageSendResult send(LanxinMessage message) throws LanxinErrorException {
        // The whole response body, not a nested "data" node, is handed to the result parser.
        String responseContent = this.mainService.post(LanxinApiPathConsts.Bot.CREATE, message.toJson());
        return LanxinMessageSendResult.fromJson(responseContent);
    }

    public LanxinBotServiceImpl(final LanxinService mainService) {
        this.mainService = mainService;
    }

}
