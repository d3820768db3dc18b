/*
 * Payload for the document message type: a title, a subtitle, a content title, and separate mobile
 * and PC links. Lombok supplies accessors, a builder and both constructors, with no field checks.
 */
package com.zalmevel.sdk.lanxin.bean.message;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Builder
@Getter
@Setter
public class LanxinDocument implements Serializable {

	private static final long	serialVersionUID	= 1579356662706663217L;

	/*** 标题 */
	private String					title;
	/*** 子标题 */
	private String					subTitle;
	/*** 内容标题 */
	private String					contentTitle;
	/*** 移动端跳转地址 */
	private String					url;
	/*** PC端跳转地址 */
	private String					pcUrl;

}
