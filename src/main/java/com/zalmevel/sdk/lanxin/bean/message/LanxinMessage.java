/*
 * Describes a message sent to enterprise users or departments. It adds recipient lists, the app
 * entry, attach data and an OA user id to the type and payload that AbstractMessage keeps. Callers
 * normally go through LanxinMessageBuilder: msgData() inspects the payload to pick the message
 * type, build() assembles the object, and toJson() checks recipients or the update msgId before
 * handing off to the parent's serialization. Checks run only in toJson(), so a built message can
 * still be invalid until it is serialized.
 */
package com.zalmevel.sdk.lanxin.bean.message;

import com.zalmevel.sdk.lanxin.api.LanxinConsts;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 消息内容实体类
 */
public class LanxinMessage extends AbstractMessage {

    private static final long serialVersionUID = 5768349685943367606L;

    /**
     * 企业用户ID
     */
    private String accountId;

    /**
     * 附加信息
     */
    private String attach;

    /**
     * 部门ID列表
     */
    private List<String> departmentIdList = null;

    /**
     * 应用唯一标识
     */
    private String entryId;

    /**
     * 用户ID列表
     */
    private List<String> userIdList = null;

    /**
     * OA用户id
     */
    private Long oaUserId;

    /**
     * Passes type and payload to the parent and stores the recipient fields. oaUserId and msgId
     * are not set here, so build() assigns them afterwards through setters.
     */
    public LanxinMessage(String msgType, MsgData msgData, String accountId, String attach, List<String> departmentIdList,
        String entryId, List<String> userIdList) {
        super(msgType, msgData);
        this.accountId = accountId;
        this.attach = attach;
        this.departmentIdList = departmentIdList;
        this.entryId = entryId;
        this.userIdList = userIdList;
    }


    /**
     * Applies one of two rules. An APP_CARD message whose msgData holds appCardUpdateMsg must have
     * a non-blank msgId and may have no recipients at all. Any other message, including an
     * APP_CARD without an update, needs a non-empty userIdList or departmentIdList. For example, a
     * text message with userIdList empty and departmentIdList ["d1"] passes, while one with both
     * lists null throws before serialization.
     */
    @Override
    public String toJson() {
        //如果是流卡片批量更新则msgId必填
        if (StringUtils.equals(LanxinConsts.MsgType.APP_CARD,this.msgType) && this.msgData != null && this.msgData.getAppCardUpdateMsg() != null) {
            // Blank covers null, empty and whitespace-only strings, so a msgId of " " is rejected.
            if (StringUtils.isBlank(this.msgId)) {
                throw new IllegalArgumentException("msgId is required");
            }
        }
        //其他情况下，userIdList 与 departmentIdList 至少填一个
        else if (CollectionUtils.isEmpty(userIdList) && CollectionUtils.isEmpty(departmentIdList)){
            throw  new IllegalArgumentException("userIdList or departmentIdList is required");
        }

        return super.toJson();
    }

    public static LanxinMessageBuilder builder() {
        return new LanxinMessageBuilder();
    }

    /**
     * Collects fields until build(). It also keeps msgId and oaUserId, which the seven-argument
     * constructor does not take, and sets them on the result after construction.
     */
    public static class LanxinMessageBuilder {
        private String msgId;
        private String accountId;
        private String attach;
        private List<String> departmentIdList;
        private String entryId;
        private List<String> userIdList;
        /**
         * Written only by msgData(), so it stays null if msgData() is never called.
         */
        private String msgType;

        private Long oaUserId;
        private MsgData msgData;

        /**
         * Package-private, so code outside this package gets a builder through
         * LanxinMessage.builder().
         */
        LanxinMessageBuilder() {
        }

        public LanxinMessageBuilder accountId(final String accountId) {
            this.accountId = accountId;
            return this;
        }

        /**
         * <p>批量更新流卡片（appCardUpdateMsg）时必须指定 msgId
         */
        public LanxinMessageBuilder msgId(String msgId) {
            this.msgId = msgId;
            return this;
        }

        public LanxinMessageBuilder attach(final String attach) {
            this.attach = attach;
            return this;
        }

        public LanxinMessageBuilder departmentIdList(final List<String> departmentIdList) {
            this.departmentIdList = departmentIdList;
            return this;
        }

        public LanxinMessageBuilder entryId(final String entryId) {
            this.entryId = entryId;
            return this;
        }

        public LanxinMessageBuilder userIdList(final List<String> userIdList) {
            this.userIdList = userIdList;
            return this;
        }

        /**
         * OA用户id
         */
        public LanxinMessageBuilder oaUserId(final Long oaUserId) {
            this.oaUserId = oaUserId;
            return this;
        }

        /**
         * 消息类型由 msgData 决定，此处传入的值被忽略
         */
        public LanxinMessageBuilder msgType(String msgType) {
            // Returns without touching the field, so the type always comes from the last msgData()
            // call.
            return this;
        }

        /**
         * Picks the type from the first non-null part in a fixed order: text, linkCard, appCard or
         * appCardUpdateMsg, oaCard, appArticles, document. A payload carrying both text and a
         * linkCard is sent as TEXT. One carrying only appCardUpdateMsg becomes APP_CARD, which
         * later makes toJson() demand a msgId.
         */
        public LanxinMessageBuilder msgData(MsgData msgData) {
            // Stored before the type is decided, so if a check below throws, the builder keeps
            // this payload alongside the previous msgType.
            this.msgData = msgData;

            // A null msgData fails here with a NullPointerException.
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
            else if (msgData.getDocument() != null){
                msgType = LanxinConsts.MsgType.DOCUMENT;
            }
            else {
                // Thrown with no message when every checked part is null.
                throw new IllegalArgumentException();
            }

            return this;
        }

        /**
         * Performs no checks, so a missing recipient list or msgId shows up only when toJson()
         * runs.
         */
        public LanxinMessage build() {
            LanxinMessage lanxinMessage = new LanxinMessage(this.msgType, this.msgData, accountId, attach, departmentIdList, entryId, userIdList);
            // Goes through the setter because the constructor used above has no parameter for
            // oaUserId.
            lanxinMessage.setOaUserId(this.oaUserId);
            // setMsgId is called only for a non-null msgId, so the parent's setter is skipped
            // otherwise.
            if (msgId != null) {
                lanxinMessage.setMsgId(this.msgId);
            }
            return lanxinMessage;
        }

        @Override
        public String toString() {
            // Lists recipients and the OA user only; msgId, msgType and msgData are left out of
            // the text.
            return "LanxinMessage.LanxinMessageBuilder(accountId=" + this.accountId + ", "
                + "attach=" + this.attach + ", departmentIdList=" + this.departmentIdList + ", "
                + "entryId=" + this.entryId + ", userIdList=" + this.userIdList + ", oaUserId=" + this.oaUserId +")";
        }
    }

    /**
     * Returns the accountId property.
     *
     * @return the accountId
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * Returns the attach property.
     *
     * @return the attach
     */
    public String getAttach() {
        return attach;
    }

    /**
     * Returns the departmentIdList property.
     *
     * @return the departmentIdList
     */
    public List<String> getDepartmentIdList() {
        return departmentIdList;
    }

    /**
     * Returns the entryId property.
     *
     * @return the entryId
     */
    public String getEntryId() {
        return entryId;
    }

    /**
     * Returns the userIdList property.
     *
     * @return the userIdList
     */
    public List<String> getUserIdList() {
        return userIdList;
    }

    /**
     * Returns the oaUserId property.
     *
     * @return the oaUserId
     */
    public Long getOaUserId() {
        return oaUserId;
    }

    /**
     * Sets the value to the accountId property.
     *
     * @param accountId the value to set
     */
    public void setAccountId(final String accountId) {
        this.accountId = accountId;
    }

    /**
     * Sets the value to the attach property.
     *
     * @param attach the value to set
     */
    public void setAttach(final String attach) {
        this.attach = attach;
    }

    /**
     * Sets the value to the departmentIdList property.
     *
     * @param departmentIdList the value to set
     */
    public void setDepartmentIdList(final List<String> departmentIdList) {
        this.departmentIdList = departmentIdList;
    }

    /**
     * Sets the value to the entryId property.
     *
     * @param entryId the value to set
     */
    public void setEntryId(final String entryId) {
        this.entryId = entryId;
    }

    /**
     * Sets the value to the userIdList property.
     *
     * @param userIdList the value to set
     */
    public void setUserIdList(final List<String> userIdList) {
        this.userIdList = userIdList;
    }

    /**
     * Sets the value to the oaUserId property.
     *
     * @param oaUserId the value to set
     */
    public void setOaUserId(final Long oaUserId) {
        this.oaUserId = oaUserId;
    }

    /**
     * Sets nothing, so both recipient lists stay null and toJson() rejects the message unless
     * recipients or an update msgId are supplied later.
     */
    public LanxinMessage() {
    }

    /**
     * Calls only the parent's no-argument constructor, so type and payload stay unset, unlike the
     * builder path. It fills this class's fields, including oaUserId.
     */
    public LanxinMessage(final String accountId, final String attach, final List<String> departmentIdList,
        final String entryId, final List<String> userIdList, final Long oaUserId) {
        this.accountId = accountId;
        this.attach = attach;
        this.departmentIdList = departmentIdList;
        this.entryId = entryId;
        this.userIdList = userIdList;
        this.oaUserId = oaUserId;
    }
}
