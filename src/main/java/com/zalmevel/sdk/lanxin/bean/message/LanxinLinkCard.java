/*
 * Holds the fields of a link card message: title, description, icon, the link opened on click with
 * a separate PC link, and the name and icon of the source. Lombok generates the accessors, both
 * constructors and a builder, and no field is checked here.
 */
package com.zalmevel.sdk.lanxin.bean.message;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
*<p>消息卡片（LinkCard）
*
*/
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class LanxinLinkCard implements Serializable {
    private static final long serialVersionUID = 5502609707431924095L;

    /**
     * 卡片标题
    */
    private String title;

    /**
     * 卡片描述
    */
    private String description;

    /**
     * 卡片图标链接
    */
    private String iconLink;

    /**
     * 点击卡片跳转链接
    */
    private String link;

    /**
     * pc端点击卡片跳转链接
    */
    private String pcLink;

    /**
     * 消息来源
    */
    private String fromName;

    /**
     * 卡片来源图标
    */
    private String fromIconLink;
}
