/*
 * Says whom a message @-mentions: everyone through the all flag, or the user IDs in the list.
 * Because all is a boxed Boolean, it can also be null.
 */
package com.zalmevel.sdk.lanxin.bean.message;

import java.io.Serializable;
import java.util.List;

/**
 * 消息中的@提醒设置
 *
 */
public class Reminder implements Serializable {

    private static final long serialVersionUID = 7658360397857217150L;

    /**
    * 是否@所有人
    */
    private Boolean all;

    /**
    * 被@人员的useId列表
    */
    private List<String> userIds;

    public Boolean getAll() {
        return all;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    public void setAll(final Boolean all) {
        this.all = all;
    }

    public void setUserIds(final List<String> userIds) {
        this.userIds = userIds;
    }
}
