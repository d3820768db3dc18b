/*
 * Result of cancelling a video meeting: id, subject and a status code, read from JSON with the
 * Lanxin Gson.
 */
package com.zalmevel.sdk.lanxin.bean;

import com.zalmevel.sdk.lanxin.util.json.LanxinGsonBuilder;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * 视频会议取消结果
 */
@Getter
@Setter
public class LanxinMeetingCancleResult implements Serializable {

	private static final long serialVersionUID = 3395312471466021807L;

	private Long id;
	private String subject;
	/**
	 * 状态，见 LanxinConsts.MeetingStatus
	 */
	private Integer status;

	/**
	 * Expects the result object itself, not the {errCode, errMsg, data} envelope, because this
	 * class gets no data unwrapping.
	 */
	public static LanxinMeetingCancleResult fromJson(String json) {
		return LanxinGsonBuilder.create().fromJson(json, LanxinMeetingCancleResult.class);
	}
}
