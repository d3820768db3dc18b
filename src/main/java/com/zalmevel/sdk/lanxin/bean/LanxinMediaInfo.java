/*
 * Holds the file path of a media item and builds it from JSON with the Lanxin Gson.
 */
package com.zalmevel.sdk.lanxin.bean;

import com.zalmevel.sdk.lanxin.util.json.LanxinGsonBuilder;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * 多媒体信息（文件路径）
 */
@Getter
@Setter
public class LanxinMediaInfo implements Serializable {

	private static final long serialVersionUID = 5113873052211853262L;

	/**
	 * 文件路径
	 */
	private String path;

	/**
	 * This type is not in LanxinGsonBuilder's whole-response list, so json must already be the
	 * object that holds path.
	 */
	public static LanxinMediaInfo fromJson(String json) {
		return LanxinGsonBuilder.create().fromJson(json, LanxinMediaInfo.class);
	}
}
