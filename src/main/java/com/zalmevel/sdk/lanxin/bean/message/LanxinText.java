/*
 * Holds a text message's content with an optional Reminder, a media type and a list of media ids.
 * Lombok supplies the accessors, both constructors and a builder, and no field is checked.
 */
package com.zalmevel.sdk.lanxin.bean.message;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
*<p>文本消息
*
*/
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class LanxinText implements Serializable {

    private static final long serialVersionUID = -1741703672811656323L;

    /**
     * 消息内容
    */
    private String content;

    /**
     * 提醒功能
    */
    private Reminder reminder;

    /**
     * 媒体类型
    */
    private Integer mediaType;

    /**
     * 媒体id列表
     */
    private List<String> mediaIds;
}
