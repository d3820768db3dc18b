/*
 * Body of a system-type message: text content plus a media id. Both can be set with setters after
 * the no-argument constructor, or together through the two-argument constructor.
 */
package com.zalmevel.sdk.lanxin.bean.message;

import java.io.Serializable;

/**
 * 消息类型bean: 系统消息
 *
 */
public class SystemMsg implements Serializable {

    private static final long serialVersionUID = 8339003995235299062L;

    private String content;

    /**
     * 多媒体id
     **/
    private String mediaId;

    public String getContent() {
        return content;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public void setMediaId(final String mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * Leaves content and mediaId null until they are set.
     */
    public SystemMsg() {
    }

    public SystemMsg(final String content, final String mediaId) {
        this.content = content;
        this.mediaId = mediaId;
    }
}
