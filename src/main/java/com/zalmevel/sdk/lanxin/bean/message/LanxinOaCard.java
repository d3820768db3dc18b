/*
 * Holds the content of an OA card: a head, title and subtitle, the staff id, a list of custom
 * Field entries, and a link plus a PC link. Lombok generates accessors, both constructors and a
 * builder, and nothing is checked here.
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
*<p>加签卡片（OaCard）
*
*/
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class LanxinOaCard implements Serializable {
    private static final long serialVersionUID = -5032836252614398020L;

    /**
     * 卡片头
    */
    private String head;

    /**
     * 卡片标题
    */
    private String title;

    /**
     * 卡片副标题
    */
    private String subTitle;

    /**
     * 加签员工id
    */
    private String staffId;

    /**
     * 自定义内容
    */
    private List<Field> fields;

    /**
     * 自定义链接地址
    */
    private String link;

    /**
     * 自定义pcLink地址
    */
    private String pcLink;
}
