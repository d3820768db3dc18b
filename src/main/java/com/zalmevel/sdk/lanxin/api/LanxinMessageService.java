package com.zalmevel.sdk.lanxin.api;

import com.zalmevel.sdk.lanxin.bean.LanxinMessageSendResult;
import com.zalmevel.sdk.lanxin.bean.message.LanxinMessage;
import com.zalmevel.sdk.lanxin.bean.message.LanxinMessageRevokeInfo;
import com.zalmevel.sdk.lanxin.bean.message.LanxinNotification;
import com.zalmevel.sdk.lanxin.bean.message.LanxinNotificationStatusInfo;
import com.zalmevel.sdk.lanxin.error.LanxinError;
import com.zalmevel.sdk.lanxin.error.LanxinErrorException;

import java.util.List;

/**
 * 蓝信消息相关接口
 * 
 */
public interface LanxinMessageService {

    /**
     * 消息发送
     * 
     * @see <a href="http://image.uc.cn/s/uae/g/3k/lanxin/doc/files/m/appdevelop/server/OAuth2/message/messageCreate.html" target="_blank">消息发送</a>
     * 
     * @param message 消息
     * @return 消息发送的结果
     */
    LanxinMessageSendResult send(LanxinMessage message) throws LanxinErrorException;

    /**
     * 消息更新
     * 
     * @see <a href="http://image.uc.cn/s/uae/g/3k/lanxin/doc/files/m/appdevelop/server/OAuth2/message/messageUpdate.html" target="_blank">消息更新</a>
     * 
     * @param message 消息
     */
    void update(LanxinMessage message) throws LanxinErrorException;

    /**
     * 通知创建并发送
     * 
     * @see <a href="http://image.uc.cn/s/uae/g/3k/lanxin/doc/files/m/appdevelop/server/OAuth2/message/messageNotificationCreate.html" target="_blank">通知创建</a>
     * 
     * @param notification 通知
     * @return 通知 ID
     */
    List<String> sendNotification(LanxinNotification notification) throws LanxinErrorException;

    /**
     * 通知状态更新
     * 
     * @see <a href="http://image.uc.cn/s/uae/g/3k/lanxin/doc/files/m/appdevelop/server/OAuth2/message/messageNotificationUpdate.html" target="_blank">通知状态更新</a>
     * 
     * @param statusInfo 状态信息
     */
    void updateNotification(LanxinNotificationStatusInfo statusInfo) throws LanxinErrorException;
    
    /**
     * 批量通知状态更新
     * 
     * @see <a href="http://image.uc.cn/s/uae/g/3k/lanxin/doc/files/m/appdevelop/server/OAuth2/message/messageNotificationUpdateBatch.html" target="_blank">批量通知状态更新</a>
     * 
     * @param statusInfos 状态信息清单
     * @return 更新失败的错误信息
     */
    List<LanxinError> updateNotificationBatch(List<LanxinNotificationStatusInfo> statusInfos) throws LanxinErrorException;
    
    /**
     * 通知查询
     * 
     * @see <a href="http://image.uc.cn/s/uae/g/3k/lanxin/doc/files/m/appdevelop/server/OAuth2/message/messageNotificationGet.html" target="_blank">通知查询</a>
     * 
     * @param notificationId 通知 ID
     * @return 通知内容
     */
    String getNotification(String notificationId) throws LanxinErrorException;

    /**
     * 消息撤回
     * 
     * @see <a href="http://image.uc.cn/s/uae/g/3k/lanxin/doc/files/m/appdevelop/server/OAuth2/message/messageRevoke.html" target="_blank">消息撤回</a>
     * 
     * @param revokeInfo 撤回信息
     * @return 撤回失败的错误信息
     */
    List<LanxinError> revoke(LanxinMessageRevokeInfo revokeInfo) throws LanxinErrorException;
}
