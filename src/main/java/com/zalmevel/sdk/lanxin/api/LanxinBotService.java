package com.zalmevel.sdk.lanxin.api;

import com.zalmevel.sdk.lanxin.bean.LanxinMessageSendResult;
import com.zalmevel.sdk.lanxin.bean.message.LanxinMessage;
import com.zalmevel.sdk.lanxin.error.LanxinErrorException;

/**
 * 蓝信群机器人接口
 *
 */
public interface LanxinBotService {

    /**
     * 群组消息发送
     *
     * @see <a href="http://image.uc.cn/s/uae/g/3k/lanxin/doc/files/m/appdevelop/server/bot/botMessageCreate.html" target="_blank">发送消息给群</a>
     *
     * @param message 消息
     * @return 消息发送的结果
     */
    LanxinMessageSendResult send(LanxinMessage message) throws LanxinErrorException;

}
