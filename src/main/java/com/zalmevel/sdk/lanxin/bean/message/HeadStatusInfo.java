/*
 * Describes the status shown beside a card header: an icon link, a text and the text's colour, all
 * plain strings. LanxinAppCard holds one as a field, filled through setters or the three-argument
 * constructor.
 */
package com.zalmevel.sdk.lanxin.bean.message;

import java.io.Serializable;

public class HeadStatusInfo implements Serializable {

	private static final long	serialVersionUID	= -8010372850774652611L;

	private String					iconLink;						// 状态图标地址
	private String					description;					// 状态描述
	private String					colour;							// 状态描述颜色

	public String getIconLink() {
		return iconLink;
	}

	public String getDescription() {
		return description;
	}

	public String getColour() {
		return colour;
	}

	public void setIconLink(String iconLink) {
		this.iconLink = iconLink;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setColour(String colour) {
		this.colour = colour;
	}

	public HeadStatusInfo() {
		super();
	}

	/**
	 * Arguments go in the order icon link, description, colour. All three are strings, so a
	 * swapped order still compiles.
	 */
	public HeadStatusInfo(String iconLink, String description, String colour) {
		super();
		this.iconLink = iconLink;
		this.description = description;
		this.colour = colour;
	}
}
