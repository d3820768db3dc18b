/*
 * Payload for the app card message type, built with the Lombok builder or the constructors. It
 * combines a header with a title, an icon and status info, and a body with a title, subtitle and
 * text. It also holds lists of Field and Link entries, a signature, a staff id, and mobile and PC
 * card links.
 */
package com.zalmevel.sdk.lanxin.bean.message;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class LanxinAppCard implements Serializable {

	private static final long	serialVersionUID	= -7714391853986631887L;

	private String					headTitle;			// 头部标题
	private String					headIconId;			// 头部图标id
	private String					headIconUrl;	// 头部图标链接
	/**
	 * Boxed Booleans, so an unset flag stays null instead of becoming false.
	 */
	private Boolean				isDynamic;
	private Boolean				isLastUpdate;
	private HeadStatusInfo		headStatusInfo;	// 头部图标右侧的状态信息。
	private String					bodyTitle;		// 主体内容标题。
	private String					bodySubTitle;	// 主体内容子标题。
	private String					bodyContent;	// 主体内容文字内容。
	private String					signature;				// 卡片下方来源描述。
	private String					staffId;				// 人员id
	private List<Field> 	fields;			// 主体内容上面的字段列表
	private List<Link>		links;			// 主体内容下面的链接列表。
	private String					cardLink;		// 整个卡片的链接地址，移动端接收消息时，点击卡片的跳转地址。
	private String					pcCardLink;		// 整个卡片的pc端查看地址。

}
