/*
 * All login-related settings in one row: login page look, welcome screens, default rights, device
 * binding, privacy notice and one-tap login. Every field is a boxed Integer, a String or a Date,
 * so a null can stand for "leave unchanged" in the DAO's update of non-empty fields only.
 */
package com.zalmevel.emobile.module.sys.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>登录设置，表em_sys_login_setting（单行）</p>
 *
 */
@Getter
@Setter
public class SysLoginSettingEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 登录页
	 */
	private Integer loginType;
	private String customLoginPage;
	private String customLoginSetting;
	private String loginBgColor;
	private String loginBgImg;
	private String loginBtnBgColor;
	private String loginBtnTxtColor;
	private String loginFuncTxtColor;
	private String loginFootColor;
	private String loginFootTxt;
	private String loginLogo;
	private String loginInputColor;

	/**
	 * 欢迎页，welcomeBgImg为逗号分隔的图片列表
	 */
	private String welcomeBgImg;
	private Integer welcomeTime;
	private String welcomeSpeechColor;
	private String welcomeSpeechTxt;
	private Integer welcomeCycleTime;
	/**
	 * The welcome image now in use and the time it was saved, kept beside the candidate list in
	 * welcomeBgImg.
	 */
	private String currentWelcomeImg;
	private Date currentWelcomeImgSaveTime;

	/**
	 * 默认权限
	 */
	private Integer loginDefaultRight;

	/**
	 * 设备绑定
	 */
	private Integer enableAutoBind;
	private Integer enableDeviceBind;
	private Integer enableBindVerify;
	private String deviceBindSmsId;
	private Integer deviceBindLimit;
	private Integer bindVerifyType;
	private String deviceBindEmailSysId;
	private Integer sendEmailType;
	private Integer isDeviceBind;
	/**
	 * 设备绑定范围：0所有人，1指定人员（权限表）
	 */
	private Integer rightType;

	/**
	 * 隐私协议
	 */
	private String privacyAboutLink;
	private String privacyAboutTxt;
	private Integer privacyEnableAbout;
	private Integer privacyEnableLogin;
	private Integer privacyLoginCheck;
	private String privacyLoginColor;
	private Integer privacyLoginDefault;
	private String privacyLoginLink;
	private String privacyLoginTips;
	private String privacyLoginTxt;

	/**
	 * 一键登录
	 */
	private Integer clickLoginEnable;
}
