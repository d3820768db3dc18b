/*
 * Exposes admin endpoints for login-page settings and device-binding records, handing storage to
 * the login setting service. The save endpoint copies onto a fresh entity only those field groups
 * whose trigger field is present in the request. It then updates rights and the entity, clears the
 * cached login settings and writes a manage log. When signing is on, it also re-signs the stored
 * settings. The get endpoint reads the settings back and runs the signature check under the same
 * key, while the device-binding endpoints forward request bodies to the service.
 */
package com.zalmevel.emobile.module.sys.controller;

import com.zalmevel.emobile.api.annotation.SysLog;
import com.zalmevel.emobile.api.controller.AbstractController;
import com.zalmevel.emobile.common.util.CommUtils;
import com.zalmevel.emobile.common.util.Object2StringUtil;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.common.util.WebUtils;
import com.zalmevel.emobile.core.util.AuditLogUtil;
import com.zalmevel.emobile.core.util.cache.SysCacheUtils;
import com.zalmevel.emobile.module.log.entity.ManageLogEntity;
import com.zalmevel.emobile.module.log.util.LogUtils;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.entity.SysLoginSettingEntity;
import com.zalmevel.emobile.module.sys.service.SysLoginSettingService;
import com.zalmevel.emobile.module.sys.vo.DeviceBindQueryVo;
import com.zalmevel.emobile.module.sys.vo.DoBatchDindDeviceVo;
import com.zalmevel.emobile.module.sys.vo.DoDindDeviceVo;
import com.zalmevel.emobile.module.sys.vo.SysLoginSettingVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>系统登陆设置信息api</p>
 *
 */
@RestController
@RequestMapping("/emp/admin/loginsetting")
@Api(tags = "/emp/admin/loginsetting",description = "系统登录设置信息设置api")
public class SysLoginSettingController extends AbstractController {

	/**
	 * Shared by every endpoint here; the controller keeps no other state, and save is synchronized
	 * so concurrent saves do not interleave their update, cache clear and re-sign steps.
	 */
	@Autowired
	private SysLoginSettingService loginSettingService;

	/**
	 * <p>保存系统登陆设置信息<p/>
	 *
	 */
	@PostMapping("/save")
	@ApiOperation(value = "系统登录设置信息保存接口",notes = "系统登录设置信息保存接口")
	@SysLog("系统登录设置信息修改")
	public synchronized R save(@RequestBody @Valid SysLoginSettingVo loginSettingVo, HttpServletRequest request) throws Exception {
		// The whole request is serialized once up front so both logging branches below record the
		// same text as description and parameters.
		String log = Object2StringUtil.getString(loginSettingVo); 
		SysBaseUserEntity baseUser = getBaseUser();
		// A non-null click-login flag makes this a one-click-login update only: it is stored, the
		// cache cleared and the action logged, and the method returns before any other group is
		// read, so other fields sent with it are ignored.
		if(loginSettingVo.getClick_login_enable() != null){
			loginSettingService.setClickLoginSetting(loginSettingVo);
			// Cleared after the store so later reads do not serve the previous settings.
			SysCacheUtils.removeLoginSettingCache();
			//重新刷新缓存
			ManageLogEntity manageLog = new ManageLogEntity(baseUser.getId()
					  , baseUser.getUserName()
					  , baseUser.getHrmUserId()
					  , baseUser.getHrmUserName()
					  , 8
					  , 85
					  , 0
					  , "配置一键登录信息"+":"+log
					  , "POST"
					  , log
					  , WebUtils.getIpAddr(request)
					  , "1");
			LogUtils.doManageLog(manageLog);
			return R.ok();
		}
		// Starts empty; fields of any group whose trigger is absent are left unset on it.
		SysLoginSettingEntity loginSetting = new SysLoginSettingEntity();
		// login_type switches the appearance group on; when present, all twelve appearance fields
		// are copied together, including ones that are null in the request.
		if(loginSettingVo.getLogin_type() != null){
			loginSetting.setLoginType(loginSettingVo.getLogin_type());
			// The custom page goes through toLoginPageHtml, so stored markup is unescaped and
			// script-filtered.
			loginSetting.setCustomLoginPage(toLoginPageHtml(loginSettingVo.getCustom_login_page()));
			loginSetting.setCustomLoginSetting(loginSettingVo.getCustom_login_setting());
			loginSetting.setLoginBgColor(loginSettingVo.getLogin_bg_color());
			loginSetting.setLoginBgImg(loginSettingVo.getLogin_bg_img());
			loginSetting.setLoginBtnBgColor(loginSettingVo.getLogin_btn_bg_color());
			loginSetting.setLoginBtnTxtColor(loginSettingVo.getLogin_btn_txt_color());
			loginSetting.setLoginFuncTxtColor(loginSettingVo.getLogin_func_txt_color());
			loginSetting.setLoginFootColor(loginSettingVo.getLogin_foot_color());
			loginSetting.setLoginFootTxt(loginSettingVo.getLogin_foot_txt());
			loginSetting.setLoginLogo(loginSettingVo.getLogin_logo());
			loginSetting.setLoginInputColor(loginSettingVo.getLogin_input_color());
		}
		// Fallback page: when custom_login_page is null, empty or whitespace and
		// custom_login_page_2 is non-null, the second page replaces whatever was set above. E.g.
		// login_type=1, custom_login_page="" and custom_login_page_2="<div>" stores the filtered
		// "<div>".
		if(StringUtils.isBlank(loginSettingVo.getCustom_login_page()) && loginSettingVo.getCustom_login_page_2() != null) {
			loginSetting.setCustomLoginPage(toLoginPageHtml(loginSettingVo.getCustom_login_page_2()));
		}
		
		// Any one of the five welcome fields having content is enough to copy all five together,
		// so a request sending only welcome_time also writes the other four as sent.
		if(StringUtils.isNotBlank(loginSettingVo.getWelcome_speech_color())
				|| StringUtils.isNotBlank(loginSettingVo.getWelcome_bg_img())
				|| loginSettingVo.getWelcome_time() != null
				|| loginSettingVo.getWelcome_cycle_time() != null
				|| StringUtils.isNotBlank(loginSettingVo.getWelcome_speech_txt())){
			loginSetting.setWelcomeBgImg(loginSettingVo.getWelcome_bg_img());
			loginSetting.setWelcomeTime(loginSettingVo.getWelcome_time());
			loginSetting.setWelcomeSpeechColor(loginSettingVo.getWelcome_speech_color());
			loginSetting.setWelcomeSpeechTxt(loginSettingVo.getWelcome_speech_txt());
			loginSetting.setWelcomeCycleTime(loginSettingVo.getWelcome_cycle_time());
			//保存当前欢迎页图片
			String welcomeBgImg = loginSetting.getWelcomeBgImg();
			// The first comma-separated image becomes the current one, e.g. "a.png,b.png" gives
			// "a.png", and its save time is stamped; a blank list sets the current image to "" and
			// leaves the save time unset.
			if(StringUtils.isNotBlank(welcomeBgImg)){
				if(!welcomeBgImg.contains(",")){
					loginSetting.setCurrentWelcomeImg(welcomeBgImg);
				} else{
					String[] split = welcomeBgImg.split(",");
					loginSetting.setCurrentWelcomeImg(split[0]);
				}
				loginSetting.setCurrentWelcomeImgSaveTime(new Date());
			} else{//为空
				loginSetting.setCurrentWelcomeImg("");
			}
		}
		//默认权限
		loginSetting.setLoginDefaultRight(loginSettingVo.getLogin_default_right());
		// enable_device_bind is the switch for the device-binding group; without it none of these
		// ten fields are copied.
		if(loginSettingVo.getEnable_device_bind() != null){
			loginSetting.setEnableAutoBind(loginSettingVo.getEnable_auto_bind());
			loginSetting.setEnableDeviceBind(loginSettingVo.getEnable_device_bind());
			loginSetting.setEnableBindVerify(loginSettingVo.getEnable_bind_verify());
			loginSetting.setDeviceBindSmsId(loginSettingVo.getDevice_bind_sms_id());
			loginSetting.setDeviceBindLimit(loginSettingVo.getDevice_bind_limit());
			loginSetting.setBindVerifyType(loginSettingVo.getBind_verify_type());
			loginSetting.setDeviceBindEmailSysId(loginSettingVo.getDevice_bind_email_sys_id());
			loginSetting.setSendEmailType(loginSettingVo.getSend_email_type());
			loginSetting.setIsDeviceBind(loginSettingVo.getIs_device_bind());
			loginSetting.setRightType(loginSettingVo.getRight_ype());
		}
		
		// privacy_enable_login is the switch for the privacy group in the same way.
		if(loginSettingVo.getPrivacy_enable_login()!=null) {
			loginSetting.setPrivacyAboutLink(loginSettingVo.getPrivacy_about_link());
			loginSetting.setPrivacyAboutTxt(loginSettingVo.getPrivacy_about_txt());
			loginSetting.setPrivacyEnableAbout(loginSettingVo.getPrivacy_enable_about());
			loginSetting.setPrivacyEnableLogin(loginSettingVo.getPrivacy_enable_login());
			loginSetting.setPrivacyLoginCheck(loginSettingVo.getPrivacy_login_check());
			loginSetting.setPrivacyLoginColor(loginSettingVo.getPrivacy_login_color());
			loginSetting.setPrivacyLoginDefault(loginSettingVo.getPrivacy_login_default());
			loginSetting.setPrivacyLoginLink(loginSettingVo.getPrivacy_login_link());
			loginSetting.setPrivacyLoginTips(loginSettingVo.getPrivacy_login_tips());
			loginSetting.setPrivacyLoginTxt(loginSettingVo.getPrivacy_login_txt());
		}
		
		//修改权限相关配置
        loginSettingService.updateRight(loginSettingVo);
		//修改登录设置相关表
	    loginSettingService.update(loginSetting);
	    // Cleared only after both updates, so a cache reload sees the new rights and settings.
	    SysCacheUtils.removeLoginSettingCache();
	    ManageLogEntity manageLog = new ManageLogEntity(baseUser.getId()
				  , baseUser.getUserName()
				  , baseUser.getHrmUserId()
				  , baseUser.getHrmUserName()
				  , 8
				  , 85
				  , 0
				  , "系统登录设置信息修改"+":"+log
				  , "POST"
				  , log
				  , WebUtils.getIpAddr(request)
				  , "1");
		LogUtils.doManageLog(manageLog);
	    //开启签名时重新生成签名
	    if(AuditLogUtil.enableSign()){
	    	// The settings are re-read and signed under "loginSetting", the key get checks
	    	// against; any failure here is swallowed, so the save still answers ok once the data
	    	// is stored.
	    	try {
				R r = loginSettingService.getLoginSetting();
				AuditLogUtil.addSignForSetting(r,"loginSetting");
			} catch (Exception e) {
			}
	    }

		return R.ok();
	}
	
	/**
	 * Entities are unescaped first so encoded markup such as "&lt;b&gt;" becomes "<b>" before the
	 * script filter sees it; a null page stays null and skips the filter.
	 */
	private String toLoginPageHtml(String page) {
		String html = StringEscapeUtils.unescapeHtml4(page);
		if (html == null) {
			return null;
		}
		return CommUtils.replaceAllDangerousJavaScript(html, "");
	}
	
	/**
	 * <p>获取登陆配置设置<p/>
	 *
	 */
	@GetMapping("/get")
	@ApiOperation(value = "获取登录配置设置",notes = "获取登录配置设置")
	public R get(HttpServletRequest request) throws Exception {
		R r = loginSettingService.getLoginSetting();
		// Runs the signature check on the freshly read result under the key save signs with; its
		// outcome is not inspected here.
		AuditLogUtil.isSignDiffForSetting(r, "loginSetting");
		return r;
	}
	
	/*
	 * 获取设备绑定记录
	 */
	@PostMapping("/bind/query")
	@ApiOperation(value = "绑定记录查询",notes = "绑定记录查询")
	public R queryDeviceBind(@RequestBody DeviceBindQueryVo vo) throws Exception {
		// The service result is wrapped in R.ok, unlike the two bind endpoints below, which return
		// the service's R unchanged, including its error codes.
		return R.ok(loginSettingService.queryDeviceBind(vo));
	}
	
	@PostMapping("/bind/batchdobind")
	@ApiOperation(value = "批量绑定、解绑、删除设备",notes = "批量绑定、解绑、删除设备")
	public R  batchDoDindDevice(@RequestBody DoBatchDindDeviceVo vo) throws Exception {
		return loginSettingService.batchDoDindDevice(vo);
	}
	
	@PostMapping("/bind/dobind")
	@ApiOperation(value = "单个绑定、解绑、删除设备",notes = "单个绑定、解绑、删除设备")
	public R  deleteDevice(@RequestBody DoDindDeviceVo vo) throws Exception {
		return loginSettingService.doDindDevice(vo);
	}
}
