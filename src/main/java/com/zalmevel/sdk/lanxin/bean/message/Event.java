/*
 * Models one event inside a callback; Gson fills it by field name when LanxinCallback parses its
 * events list. It holds receiver ids, an event type, a payload string, a version, an expiry, a
 * channel type, push data and three id strings. All fields are object types, so any missing from
 * the JSON stay null.
 */
package com.zalmevel.sdk.lanxin.bean.message;

import java.io.Serializable;
import java.util.List;

public class Event implements Serializable {

	private static final long	serialVersionUID	= 7901525534247904735L;

	private List<String>			receiverIds;
	private String					eventType;
	/**
	 * Typed as a plain string, so any structured payload arrives unparsed and is left to the
	 * caller to read.
	 */
	private String					eventData;
	/**
	 * Long and Integer wrappers let absent values stay null rather than become zero.
	 */
	private Long					version;
	private Integer				expires;
	private Integer				channelType;
	private PushData				pushData;
	private String					entryId;
	private String					id;
	private String					staffId;

	public List<String> getReceiverIds() {
		return receiverIds;
	}

	public String getEventType() {
		return eventType;
	}

	public String getEventData() {
		return eventData;
	}

	public Long getVersion() {
		return version;
	}

	public Integer getExpires() {
		return expires;
	}

	public Integer getChannelType() {
		return channelType;
	}

	public PushData getPushData() {
		return pushData;
	}

	public String getEntryId() {
		return entryId;
	}

	public String getId() {
		return id;
	}

	public String getStaffId() {
		return staffId;
	}

	public void setReceiverIds(List<String> receiverIds) {
		this.receiverIds = receiverIds;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public void setEventData(String eventData) {
		this.eventData = eventData;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	public void setExpires(Integer expires) {
		this.expires = expires;
	}

	public void setChannelType(Integer channelType) {
		this.channelType = channelType;
	}

	public void setPushData(PushData pushData) {
		this.pushData = pushData;
	}

	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}
}
