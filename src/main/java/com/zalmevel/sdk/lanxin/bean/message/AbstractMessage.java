/*
 * Base for outgoing messages, holding an id, a type string and a MsgData payload. toJson first
 * checks that the type and payload are set, then checks that the payload part matching the type is
 * present. Only then does it serialize the whole object, subclass fields included, with the Gson
 * from LanxinGsonBuilder.
 */
package com.zalmevel.sdk.lanxin.bean.message;

import com.zalmevel.sdk.lanxin.api.LanxinConsts;
import com.zalmevel.sdk.lanxin.util.json.LanxinGsonBuilder;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public abstract class AbstractMessage implements Serializable {

	private static final long	serialVersionUID	= 2116865593467077925L;

	/*** 消息id，消息唯一ID */
	protected String				msgId;
	/*** 消息类型 text:文本消息 appArticles:富文本消息 appCard：应用卡片 oacard: OA卡片 document：文档卡片 linkCard：链接卡片 */
	protected String				msgType;
	/*** 这里是消息数据的封装，需要把该对象转换成json数据，内部采用gson */
	protected MsgData				msgData;

	/**
	 * Leaves msgId null; toJson does not check it, so a message without an id still serializes.
	 */
	public AbstractMessage(String msgType, MsgData msgData) {
		this.msgType = msgType;
		this.msgData = msgData;
	}

	public String toJson() {

		if (StringUtils.isBlank(msgType)) {

			throw new IllegalArgumentException("msgType is required");
		}

		if (msgData == null) {

			throw new IllegalArgumentException("msgData is required");
		}

		// 按照消息类型做一些特殊校验
		switch (msgType) {
			case LanxinConsts.MsgType.TEXT: {

				if (msgData.getText() == null) {

					throw new IllegalArgumentException("text is required");
				}

				break;
			}

			case LanxinConsts.MsgType.LINK_CARD: {

				if (msgData.getLinkCard() == null) {

					throw new IllegalArgumentException("linkCard is required");
				}

				break;
			}

			case LanxinConsts.MsgType.APP_CARD: {
				// App cards pass with either a full card or an update message; only both being
				// null is rejected.
				if (msgData.getAppCard() == null && msgData.getAppCardUpdateMsg() == null) {
					throw new IllegalArgumentException("appCard or appCardUpdateMsg is required");
				}

				break;
			}

			case LanxinConsts.MsgType.OA_CARD: {

				if (msgData.getOaCard() == null) {

					throw new IllegalArgumentException("oaCard is required");
				}

				break;
			}

			case LanxinConsts.MsgType.APP_ARTICLES: {

				if (msgData.getAppArticles() == null) {

					throw new IllegalArgumentException("appArticles is required");
				}

				break;
			}

			case LanxinConsts.MsgType.DOCUMENT: {

				if (msgData.getDocument() == null) {

					throw new IllegalArgumentException("document is required");
				}

				break;
			}

			default:
				throw new IllegalArgumentException("invalid msgType: " + msgType);
		}

		return LanxinGsonBuilder.create().toJson(this);
	}
}
