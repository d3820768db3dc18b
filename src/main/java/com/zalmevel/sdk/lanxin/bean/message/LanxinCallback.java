/*
 * Parses an incoming callback body into the random and length strings, orgId, appId and a list of
 * Event entries. fromJson is the entry point, and it calls LanxinGsonBuilder.create() on every
 * call.
 */
package com.zalmevel.sdk.lanxin.bean.message;

import com.zalmevel.sdk.lanxin.util.json.LanxinGsonBuilder;

import java.io.Serializable;
import java.util.List;

public class LanxinCallback implements Serializable {

	private static final long	serialVersionUID	= -4008339147934502419L;

	private String					random;
	/**
	 * Typed as a String, so code that needs a numeric length must parse it.
	 */
	private String					length;
	private String					orgId;
	private String					appId;
	private List<Event>			events;

	public static LanxinCallback fromJson(String json) {

		// Gson maps JSON keys to fields by name and returns null for null or empty input.
		// Malformed JSON throws.
		return LanxinGsonBuilder.create().fromJson(json, LanxinCallback.class);
	}

	public String getRandom() {
		return random;
	}

	public String getLength() {
		return length;
	}

	public String getOrgId() {
		return orgId;
	}

	public String getAppId() {
		return appId;
	}

	public List<Event> getEvents() {
		return events;
	}

	public void setRandom(String random) {
		this.random = random;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setEvents(List<Event> events) {
		this.events = events;
	}
}
