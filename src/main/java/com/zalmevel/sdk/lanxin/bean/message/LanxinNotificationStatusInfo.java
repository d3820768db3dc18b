/*
 * Carries a user's notification status for one app, made up of the unread badge count and the
 * do-not-disturb period, and serializes it with the project's Gson setup. toJson() requires uuid,
 * userId and baseVersion, checked in that order, so when several are blank the uuid error is the
 * one reported.
 */
package com.zalmevel.sdk.lanxin.bean.message;

import com.zalmevel.sdk.lanxin.util.json.LanxinGsonBuilder;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;

/**
*<p>应用消息状态信息实体类
*<p>
* <p>用于开启和关闭应用消息免打扰使用。
*<p>
*
*/
@Getter
@Setter
public class LanxinNotificationStatusInfo implements Serializable {

    private static final long serialVersionUID = -8127588078989350017L;

   /**
     * 基础版本
     * 必填
    */
    private String baseVersion;

    /**
     * 消息免打扰时间段
    */
    private String noDisturb;

    /**
     * 消息角标数
    */
    private Integer unreadCount;

    /**
     * 消息接收者ID
     * 必填
    */
    private String userId;

    /**
     * 应用id
     * 必填
    */
    private String uuid;

    public String toJson() {
        if (StringUtils.isBlank(this.uuid)) {
            throw new IllegalArgumentException("uuid is required");
        }

        if (StringUtils.isBlank(this.userId)) {
            throw new IllegalArgumentException("userId is required");
        }

        if (StringUtils.isBlank(this.baseVersion)) {
            throw new IllegalArgumentException("baseVersion is required");
        }

        // noDisturb and unreadCount are optional and go into the JSON unchecked.
        return LanxinGsonBuilder.create().toJson(this);
    }
}
