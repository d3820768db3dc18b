/*
 * Request body that wraps a list of events and serializes it with the Lanxin Gson.
 */
package com.zalmevel.sdk.lanxin.bean.message;

import com.zalmevel.sdk.lanxin.util.json.LanxinGsonBuilder;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 事件通知创建的请求体
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class LanxinEvents implements Serializable {

	private static final long serialVersionUID = -2281769312350470625L;

	private List<Event> events;

	/**
	 * events 不能为空
	 */
	public String toJson() {
		// Null and empty lists are rejected before any JSON is produced, e.g. new LanxinEvents(new
		// ArrayList<>()).toJson() throws IllegalArgumentException.
		if (CollectionUtils.isEmpty(events)) {
			throw new IllegalArgumentException("events is required");
		}
		return LanxinGsonBuilder.create().toJson(this);
	}
}
