/*
 * Represents an app notification sent from a sender to a list of receivers. It adds the app uuid,
 * senderId and receiverIds to the type and payload held by AbstractMessage. The hand-written
 * builder derives the type from msgData, and build() passes everything to the five-argument
 * constructor. toJson() checks only that receivers are present before delegating to the parent.
 */
package com.zalmevel.sdk.lanxin.bean.message;

import com.zalmevel.sdk.lanxin.api.LanxinConsts;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.commons.collections4.CollectionUtils;

/**
*<p>应用消息实体类
*<p>
*
*/
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class LanxinNotification extends AbstractMessage {

    private static final long serialVersionUID = -6840653693661327557L;

    /**
     * 消息应用id
     */
    private String uuid;

    /**
     * 发送消息的用户id
    */
    private String senderId;

    /**
     * 消息接收者id列表
     * 必填
    */
    private List<String> receiverIds;

    /**
     * Sets the parent's type and payload. Lombok's all-args constructor takes only the three
     * fields of this class and leaves those two unset.
     */
    public LanxinNotification(String msgType, MsgData msgData,String uuid, String senderId, List<String> receiverIds) {
        super(msgType, msgData);
        this.uuid = uuid;
        this.senderId = senderId;
        this.receiverIds = receiverIds;
    }

    @Override
    public String toJson() {
        // A null or empty receiverIds list throws. uuid and senderId are not checked and may be
        // null.
        if (CollectionUtils.isEmpty(this.receiverIds)) {
            throw new IllegalArgumentException("receiverIds is required");
        }

        return super.toJson();
    }

    public static LanxinNotificationBuilder builder() {
        return new LanxinNotificationBuilder();
    }

    /**
     * Works like LanxinMessageBuilder. Without a msgData() call, build() produces a notification
     * with a null type and payload.
     */
    public static class LanxinNotificationBuilder {

        private String uuid;

        private String senderId;

        private List<String> receiverIds;

        private String msgType;
        private MsgData msgData;

        LanxinNotificationBuilder() {
        }

        /**
         * 参数名：uuid
         * 类型：String
         * 说明：消息应用id
        */
        public LanxinNotificationBuilder uuid(final String uuid) {
            this.uuid = uuid;
            return this;
        }

        /**
         * 参数名：senderId
         * 类型：String
         * 说明：发送消息的用户Id
        */
        public LanxinNotificationBuilder senderId(final String senderId) {
            this.senderId = senderId;
            return this;
        }

        /**
         * 参数名：receiverIds，必填，消息接收者ID列表
         * 类型：List<String>
        */

        public LanxinNotificationBuilder receiverIds(final List<String> receiverIds) {
            this.receiverIds = receiverIds;
            return this;
        }

        /**
         * 消息类型由 msgData 决定，此处传入的值被忽略
         */
        public LanxinNotificationBuilder msgType(String msgType) {
            // The ignored argument keeps the type tied to whatever msgData() last derived.
            return this;
        }

        /**
         * Uses the same order as the message builder: text, linkCard, appCard or appCardUpdateMsg,
         * oaCard, appArticles, document. A payload holding only a document becomes DOCUMENT. An
         * empty payload throws IllegalArgumentException with no message, and a null one throws
         * NullPointerException at getText(). The payload is stored before these checks run.
         */
        public LanxinNotificationBuilder msgData(MsgData msgData) {
            this.msgData = msgData;

            if (msgData.getText() != null) {
                msgType = LanxinConsts.MsgType.TEXT;
            } else if (msgData.getLinkCard() != null) {
                msgType = LanxinConsts.MsgType.LINK_CARD;
            } else if (msgData.getAppCard() != null || msgData.getAppCardUpdateMsg() != null) {
                msgType = LanxinConsts.MsgType.APP_CARD;
            } else if (msgData.getOaCard() != null) {
                msgType = LanxinConsts.MsgType.OA_CARD;
            } else if (msgData.getAppArticles() != null) {
                msgType = LanxinConsts.MsgType.APP_ARTICLES;
            }
            else if (msgData.getDocument() != null) {
                msgType = LanxinConsts.MsgType.DOCUMENT;
            }
            else {
                throw new IllegalArgumentException();
            }

            return this;
        }

        /**
         * Performs no checks here, so missing receivers show up only when toJson() runs.
         */
        public LanxinNotification build() {
            LanxinNotification lanxinNotification = new LanxinNotification(this.msgType, msgData,uuid, senderId, receiverIds);
            return lanxinNotification;
        }

        @Override
        public String toString() {
            return "LanxinNotification.LanxinNotificationBuilder(uuid=" + this.uuid + ", senderId=" + this.senderId
                + ", receiverIds=" + this.receiverIds + ")";
        }
    }
}
