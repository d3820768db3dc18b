package com.zalmevel.sdk.lanxin.api;

import com.zalmevel.sdk.lanxin.bean.LanxinNotice;
import com.zalmevel.sdk.lanxin.error.LanxinErrorException;

/**
 * 蓝信通知相关接口
 */
public interface LanxinNoticeService {

    /**
     * 消息发送
     *
     * @see <a href="https://image.uc.cn/s/uae/g/3k/lanxin/doc/files/m/appdevelop/server/OAuth2/notice/sendNoticePost.html" target="_blank">消息发送</a>
     *
     * @param lanxinNotice LanxinNotice
     * @return 发送结果
     */
    Boolean send(LanxinNotice lanxinNotice) throws LanxinErrorException;
}
