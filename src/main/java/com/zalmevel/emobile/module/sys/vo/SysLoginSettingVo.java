/*
 * Flat request body that carries every login page, welcome page, device bind and privacy setting
 * in one object. All fields are boxed types, strings or arrays, so any field missing from the
 * request arrives as null and nothing here checks ranges or combinations.
 */
package com.zalmevel.emobile.module.sys.vo;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

/**
 * <p>登录设置；login_type、欢迎页字段、enable_device_bind、privacy_enable_login各自带出一组设置，
 * 有click_login_enable时只保存一键登录</p>
 *
 */
@Getter
@Setter
public class SysLoginSettingVo {

	private Integer click_login_enable;

	private Integer login_type;
	private String custom_login_page;
	/**
	 * custom_login_page为空时使用
	 */
	private String custom_login_page_2;
	private String custom_login_setting;
	private String login_bg_color;
	private String login_bg_img;
	private String login_btn_bg_color;
	private String login_btn_txt_color;
	private String login_func_txt_color;
	private String login_foot_color;
	private String login_foot_txt;
	private String login_logo;
	private String login_input_color;

	/**
	 * welcome_time and welcome_cycle_time are plain Integers with no unit or range check in this
	 * class.
	 */
	private String welcome_bg_img;
	private Integer welcome_time;
	private String welcome_speech_color;
	private String welcome_speech_txt;
	private Integer welcome_cycle_time;

	private Integer login_default_right;

	private Integer enable_auto_bind;
	private Integer enable_device_bind;
	private Integer enable_bind_verify;
	private String device_bind_sms_id;
	private Integer device_bind_limit;
	private Integer bind_verify_type;
	private String device_bind_email_sys_id;
	private Integer send_email_type;
	private Integer is_device_bind;
	/**
	 * Lombok's getter is switched off for this field, so getRight_ype below is the only way to
	 * read right_type.
	 */
	@Getter(AccessLevel.NONE)
	private Integer right_type;
	/**
	 * 设备绑定范围（right_type为1时）：人员、部门、部门及下级、标签的id
	 */
	private String[] userlist;
	private String[] deptlist;
	private String[] partylist;
	private String[] taglist;

	private String privacy_about_link;
	private String privacy_about_txt;
	private Integer privacy_enable_about;
	private Integer privacy_enable_login;
	private Integer privacy_login_check;
	private String privacy_login_color;
	private Integer privacy_login_default;
	private String privacy_login_link;
	private String privacy_login_tips;
	private String privacy_login_txt;

	/**
	 * Callers have to use this exact name, since no getRight_type method exists.
	 */
	public Integer getRight_ype() {
		return right_type;
	}
}
