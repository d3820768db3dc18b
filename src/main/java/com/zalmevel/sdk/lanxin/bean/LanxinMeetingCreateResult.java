/*
 * Holds the reply to creating a video meeting, a numeric id and an invitation number, read from
 * JSON by fromJson.
 */
package com.zalmevel.sdk.lanxin.bean;

import com.zalmevel.sdk.lanxin.util.json.LanxinGsonBuilder;

import java.io.Serializable;

/**
 * 视频会议创建结果
 *
 */
public class LanxinMeetingCreateResult implements Serializable {

	private static final long serialVersionUID = 7567429873751719618L;

	/**
	 * 视频会议mid
	 */
	private Long id;

	/**
	 * 会议邀请码
	 */
	private String meetingNumber;

	/**
	 * Reads the key id into a Long here, while the detail type reads the same key into its
	 * inherited mid field instead.
	 */
	public static LanxinMeetingCreateResult fromJson(String json) {
		return LanxinGsonBuilder.create().fromJson(json, LanxinMeetingCreateResult.class);
	}

	public Long getId() {
		return id;
	}

	public String getMeetingNumber() {
		return meetingNumber;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setMeetingNumber(String meetingNumber) {
		this.meetingNumber = meetingNumber;
	}
}
