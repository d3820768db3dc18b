/*
 * Holds a rich-text introduction together with the ids of media files attached to it, as a
 * serializable bean with no checks, so either field may be null.
 */
package com.zalmevel.sdk.lanxin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 文本和媒体文件id列表。
 *
 */
public class Introduction implements Serializable {

	private static final long serialVersionUID = 321443630684521016L;

	/**
	 * 文本，以rich text format(rtf)格式传送。
	 */
	private String introduction;

	/**
	 * 媒体文件id列表。
	 */
	private List<String> mediaIds = null;

	/**
	 * mediaIds starts null rather than empty, so null-check the result of getMediaIds before
	 * iterating it.
	 */
	public String getIntroduction() {
		return introduction;
	}

	public List<String> getMediaIds() {
		return mediaIds;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setMediaIds(List<String> mediaIds) {
		this.mediaIds = mediaIds;
	}

}
