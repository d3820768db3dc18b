/*
 * Holds a second set of message settings as plain fields: createChat and sendContent each have an
 * Enable, Fretime and Frecount value, and sendContent also has three Warn strings. Every setter
 * assigns its argument unchanged, null included. Nothing checks the values or links these groups
 * to each other or to SysMsgSettingEntity.
 */
package com.zalmevel.emobile.module.sys.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

/**
 * 系统设置-即时通讯设置实体（扩展）
 * 
 */
public class SysMsgSettingExtEntity extends BaseEntity{

	private static final long serialVersionUID = -380890311429562513L;
	/**
	 * The Enable values are nullable Integers, so callers must handle null before treating them as
	 * on/off flags.
	 */
	private Integer createChatEnable;
	/**
	 * Fretime and Frecount are stored without range checks, so zero, negative or null values pass
	 * through as given.
	 */
	private Integer createChatFretime;
	private Integer createChatFrecount;
	private Integer sendContentEnable;
	private Integer sendContentFretime;
	private Integer sendContentFrecount;
	/**
	 * The three Warn fields are Strings stored verbatim, with no format check on the mobile or
	 * template contents.
	 */
	private String sendContentWarnMsgid;
	private String sendContentWarnMobile;
	private String sendContentWarnTemplate;
	public Integer getCreateChatEnable() {
		return createChatEnable;
	}
	public void setCreateChatEnable(Integer createChatEnable) {
		this.createChatEnable = createChatEnable;
	}
	public Integer getCreateChatFretime() {
		return createChatFretime;
	}
	public void setCreateChatFretime(Integer createChatFretime) {
		this.createChatFretime = createChatFretime;
	}
	public Integer getCreateChatFrecount() {
		return createChatFrecount;
	}
	public void setCreateChatFrecount(Integer createChatFrecount) {
		this.createChatFrecount = createChatFrecount;
	}
	public Integer getSendContentEnable() {
		return sendContentEnable;
	}
	public void setSendContentEnable(Integer sendContentEnable) {
		this.sendContentEnable = sendContentEnable;
	}
	public Integer getSendContentFretime() {
		return sendContentFretime;
	}
	public void setSendContentFretime(Integer sendContentFretime) {
		this.sendContentFretime = sendContentFretime;
	}
	public Integer getSendContentFrecount() {
		return sendContentFrecount;
	}
	public void setSendContentFrecount(Integer sendContentFrecount) {
		this.sendContentFrecount = sendContentFrecount;
	}
	public String getSendContentWarnMsgid() {
		return sendContentWarnMsgid;
	}
	public void setSendContentWarnMsgid(String sendContentWarnMsgid) {
		this.sendContentWarnMsgid = sendContentWarnMsgid;
	}
	public String getSendContentWarnMobile() {
		return sendContentWarnMobile;
	}
	public void setSendContentWarnMobile(String sendContentWarnMobile) {
		this.sendContentWarnMobile = sendContentWarnMobile;
	}
	public String getSendContentWarnTemplate() {
		return sendContentWarnTemplate;
	}
	public void setSendContentWarnTemplate(String sendContentWarnTemplate) {
		this.sendContentWarnTemplate = sendContentWarnTemplate;
	}
	
}
