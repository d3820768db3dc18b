/*
 * Holds the body of a Lanxin message, with one optional slot per content kind: text, link card,
 * app card, the deprecated OA card, lists of app articles and documents, and an app card update.
 * Lombok generates the accessors, both constructors and a builder. The static methods each return
 * a new builder for one content type. A caller builds that part and then sets it on MsgData. Gson
 * writes oaCard under the key "oacard".
 */
package com.zalmevel.sdk.lanxin.bean.message;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 蓝信消息基础类，实现消息体的公用部分
 *
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class MsgData  implements Serializable {
    private static final long serialVersionUID = 4438857539478653325L;

    /**
    * 文本消息
    */
    private LanxinText text;

    /**
    * 链接卡片消息
    */
    private LanxinLinkCard linkCard;

    /**
    * 圈子应用卡片消息
    */
    private LanxinAppCard appCard;

    /**
    * OA消息
    */
    @Deprecated
    @SerializedName("oacard")
    private LanxinOaCard oaCard;

    /**
    * 应用文章消息
    */
    private List<LanxinAppArticles> appArticles;

    /**
    * 文档消息
    */
    private List<LanxinDocument> document;


    /**
    * 圈子应用卡片更新消息
    */
    private LanxinAppCard appCardUpdateMsg;


    public static LanxinText.LanxinTextBuilder TEXT() {
        return LanxinText.builder();
    }

    public static LanxinLinkCard.LanxinLinkCardBuilder LINK_CARD() {
        return LanxinLinkCard.builder();
    }

    /**
     * The same builder also serves appCardUpdateMsg, which has the LanxinAppCard type too.
     */
    public static LanxinAppCard.LanxinAppCardBuilder APP_CARD() {
        return LanxinAppCard.builder();
    }

    /**
     * Deprecated like the oaCard field it fills.
     */
    @Deprecated
    public static LanxinOaCard.LanxinOaCardBuilder OA_CARD() {
        return LanxinOaCard.builder();
    }

    public static LanxinAppArticles.LanxinAppArticlesBuilder APP_ARTICLES() {
        return LanxinAppArticles.builder();
    }

    public static LanxinDocument.LanxinDocumentBuilder DOCUMENT() {
        return LanxinDocument.builder();
    }

}
