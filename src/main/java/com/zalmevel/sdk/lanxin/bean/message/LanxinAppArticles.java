/*
 * Payload for the appArticles message type: an image, a title, a summary, an attachment and
 * separate mobile and PC links. Lombok generates accessors, both constructors and a builder. No
 * field is checked, so any may be null.
 */
package com.zalmevel.sdk.lanxin.bean.message;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
@Builder
@Getter
@Setter
public class LanxinAppArticles implements Serializable {

	private static final long	serialVersionUID	= 4652229721925446178L;

	/*** 图片地址 */
	private String					imgUrl;
	/*** 标题 */
	private String					title;
	/*** 摘要 */
	private String					summary;
	/*** 移动端跳转地址 */
	private String					url;
	/*** PC端跳转地址 */
	private String					pcUrl;
	/*** 附件地址 */
	private String					attach;

}
