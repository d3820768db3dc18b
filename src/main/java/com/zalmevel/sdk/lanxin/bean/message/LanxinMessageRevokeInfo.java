package com.zalmevel.sdk.lanxin.bean.message;

import com.zalmevel.sdk.lanxin.api.LanxinConsts;
import com.zalmevel.sdk.lanxin.util.json.LanxinGsonBuilder;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 消息撤回实体类
*
*/

public class LanxinMessageRevokeInfo implements Serializable {

    /**
     * Fixed serial version. Changing it breaks deserialization of objects serialized earlier.
     */
    private static final long serialVersionUID = 84846467330125650L;

    /**
     * 聊天类型：staff、group、notification、account、bot
     */
    private String chatType;

    /**
     * 需撤回消息的ID列表
     */
    private List<String> messageIds = null;

    /**
     * 发送者ID，chatType 为 staff 或 group 时必填
     */
    private String senderId;

    /**
     * 系统消息
     */
    private SystemMsg sysMsg;

    /**
     * 校验参数并生成发送所需的 JSON 字符串
     */
    public String toJson() {
        // Checks run in this order, so a blank chatType is reported before any other problem.
        // Allowed values are matched case-sensitively, so "Staff" is rejected.
        if (StringUtils.isBlank(this.chatType)) {
            throw new IllegalArgumentException("chatType is required");
        } else if (!StringUtils.equalsAny(this.chatType, LanxinConsts.ChatType.STAFF, LanxinConsts.ChatType.GROUP,
                LanxinConsts.ChatType.NOTIFICATION, LanxinConsts.ChatType.ACCOUNT, LanxinConsts.ChatType.BOT)) {
            throw new IllegalArgumentException("invalid chatType: " + this.chatType);
        }

        // senderId is required only for staff and group chats. Other chat types may leave it
        // blank.
        if (StringUtils.equalsAny(this.chatType, LanxinConsts.ChatType.STAFF, LanxinConsts.ChatType.GROUP) && StringUtils.isBlank(this.senderId)) {
            throw new IllegalArgumentException("senderId is required");
        }

        // A null list and an empty list both fail. sysMsg is never checked.
        if (CollectionUtils.isEmpty(messageIds)) {
            throw new IllegalArgumentException("messageIds is required");
        }

        // The Gson instance comes from LanxinGsonBuilder, so its settings decide the JSON field
        // output.
        return LanxinGsonBuilder.create().toJson(this);
    }

    /**
     * Returns the chatType property.
     *
     * @return the chatType
    */
    public String getChatType() {
        return chatType;
    }

    /**
     * Returns the messageIds property.
     *
     * @return the messageIds
    */
    public List<String> getMessageIds() {
        return messageIds;
    }

    /**
     * Returns the senderId property.
     *
     * @return the senderId
    */
    public String getSenderId() {
        return senderId;
    }

    /**
     * Returns the sysMsg property.
     *
     * @return the sysMsg
    */
    public SystemMsg getSysMsg() {
        return sysMsg;
    }

    /**
     * Sets the value to the chatType property.
     *
     * @param chatType the value to set
    */
    public void setChatType(final String chatType) {
        this.chatType = chatType;
    }

    /**
     * Sets the value to the messageIds property.
     *
     * @param messageIds the value to set
    */
    public void setMessageIds(final List<String> messageIds) {
        this.messageIds = messageIds;
    }

    /**
     * Sets the value to the senderId property.
     *
     * @param senderId the value to set
    */
    public void setSenderId(final String senderId) {
        this.senderId = senderId;
    }

    /**
     * Sets the value to the sysMsg property.
     *
     * @param sysMsg the value to set
    */
    public void setSysMsg(final SystemMsg sysMsg) {
        this.sysMsg = sysMsg;
    }
}
