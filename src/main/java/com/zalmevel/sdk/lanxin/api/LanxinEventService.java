package com.zalmevel.sdk.lanxin.api;

import com.zalmevel.sdk.lanxin.bean.message.LanxinEvents;
import com.zalmevel.sdk.lanxin.error.LanxinError;
import com.zalmevel.sdk.lanxin.error.LanxinErrorException;

import java.util.List;

/**
 * 蓝信事件相关接口
 */
public interface LanxinEventService {

    /**
     * 通知创建
     *
     * @see <a href="https://image.uc.cn/s/uae/g/3k/lanxin/doc/files/m/appdevelop/server/OAuth2/event/eventNotificationCreate.html" target="_blank">通知创建</a>
     *
     * @param lanxinEvents LanxinEvents
     * @return 错误信息列表
     */
    List<LanxinError> notificationCreate(LanxinEvents lanxinEvents) throws LanxinErrorException;
}
