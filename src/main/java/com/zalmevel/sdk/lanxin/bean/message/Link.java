/*
 * Link shown below a card: a title, a link and a separate pcLink, with Lombok accessors and both
 * constructors.
 */
package com.zalmevel.sdk.lanxin.bean.message;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 卡片下方的链接
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class Link implements Serializable {

	private static final long serialVersionUID = 6853514729613027148L;

	private String title;
	private String link;
	private String pcLink;
}
