/*
 * Carries the notification shown for a pushed message: its title and body text, an app type, the
 * page to open, and separate sound URLs for Android and iOS. It is a plain mutable bean with no
 * checks, so each field stays null until its setter is called.
 */
package com.zalmevel.sdk.lanxin.bean.message;

import java.io.Serializable;

/**
 * 消息推送数据
 *
 */
public class PushData implements Serializable {
    private static final long serialVersionUID = -6445242328120274129L;

    /**
    * 消息通知内容标题
    */
    private String title;

    /**
    * 消息通知内容
    */
    private String content;

    /**
    * 应用类型
    */
    private String appType;

    /**
    * 跳转页面
    */
    private String url;

    /**
    * 安卓端推送声音 url
    */
    private String androidSoundUrl;

    /**
    * ios推送声音 url
    */
    private String iosSoundUrl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAppType() {
        return appType;
    }

    public String getUrl() {
        return url;
    }

    public String getAndroidSoundUrl() {
        return androidSoundUrl;
    }

    public String getIosSoundUrl() {
        return iosSoundUrl;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public void setAppType(final String appType) {
        this.appType = appType;
    }

    /**
     * Stored exactly as given; the URL format is not checked.
     */
    public void setUrl(final String url) {
        this.url = url;
    }

    /**
     * Only the Android sound is set here; the iOS sound has its own setter.
     */
    public void setAndroidSoundUrl(final String androidSoundUrl) {
        this.androidSoundUrl = androidSoundUrl;
    }

    public void setIosSoundUrl(final String iosSoundUrl) {
        this.iosSoundUrl = iosSoundUrl;
    }
}
