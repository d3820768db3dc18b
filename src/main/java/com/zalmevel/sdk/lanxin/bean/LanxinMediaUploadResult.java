/*
 * Wraps the reply to a file upload, which is the media id and creation time, and converts it to
 * and from JSON through LanxinGsonBuilder.
 */
package com.zalmevel.sdk.lanxin.bean;

import com.zalmevel.sdk.lanxin.util.json.LanxinGsonBuilder;

import java.io.Serializable;

/**
 * 上传文件返回的结果。
 *
 */
public class LanxinMediaUploadResult implements Serializable {

	private static final long serialVersionUID = 2700179347113038756L;

	/**
	 * 创建时间，时间戳。
	 */
	private String createdTime;

	/**
	 * 返回文件id(如果上传过是相同的id)。
	 */
	private String mediaId;

	public String getMediaId() {
		return mediaId;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	/**
	 * Renders the object as JSON through a fresh converter, so log output shows the field values.
	 */
	@Override
	public String toString() {
		return LanxinGsonBuilder.create().toJson(this);
	}
	
	public static LanxinMediaUploadResult fromJson(String json) {
		return LanxinGsonBuilder.create().fromJson(json, LanxinMediaUploadResult.class);
	}
}
