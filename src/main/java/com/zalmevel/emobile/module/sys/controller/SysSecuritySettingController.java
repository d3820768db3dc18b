/*
 * Admin endpoints for security settings such as captcha, login attempts, password rules, access
 * restrictions, IP whitelist and record information. Save decodes and filters the record text,
 * validates when access restrictions are enabled, then inserts or updates depending on whether a
 * row exists. It then clears the cache, writes an audit entry and a manage log, and re-signs when
 * signing is on. Get returns the first stored row plus a display flag, running the signature check
 * unless a sign argument is passed.
 */
package com.zalmevel.emobile.module.sys.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalmevel.emobile.api.annotation.SysLog;
import com.zalmevel.emobile.api.controller.AbstractController;
import com.zalmevel.emobile.api.vaildator.group.AddGroup;
import com.zalmevel.emobile.common.util.CommUtils;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.common.util.WebUtils;
import com.zalmevel.emobile.core.util.AuditLogUtil;
import com.zalmevel.emobile.core.util.BaseSettingUtils;
import com.zalmevel.emobile.core.util.ValidatorUtils;
import com.zalmevel.emobile.core.util.cache.SysCacheUtils;
import com.zalmevel.emobile.module.log.entity.ManageLogEntity;
import com.zalmevel.emobile.module.log.util.LogUtils;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.entity.SysSecuritySettingEntity;
import com.zalmevel.emobile.module.sys.service.SysSecuritySettingService;
import com.zalmevel.emobile.module.sys.vo.SysSecuritySettingVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.net.URLDecoder;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>系统安全设置api</p>
 *
 */
@RestController
@RequestMapping("/emp/admin/securitysetting")
@Api(tags = "/emp/admin/securitysetting",description = "系统安全设置api")
public class SysSecuritySettingController extends AbstractController {
	
	/**
	 * Only collaborator; save and get both read the first row through it.
	 */
	@Autowired 
	private SysSecuritySettingService securitySettingService;
	
	/**
	 * <p>保存系统安全设置信息<p/>
	 *
	 */
	@PostMapping("/save")
	@ApiOperation(value = "系统安全设置信息保存接口",notes = "系统安全设置信息保存接口")
	@SysLog("系统安全设置信息修改")
	public synchronized R save(@RequestBody SysSecuritySettingVo securitySettingVo, HttpServletRequest request)
    throws Exception {
		// The record text arrives Base64-encoded and possibly URL-encoded; it is decoded in that
		// order, then script-filtered, e.g. Base64 of "a%20b" becomes "a%20b" and then "a b".
		String recordInformation = securitySettingVo.getRecordInformation();
		//获取回来的有可能经过64编码
		if(StringUtils.isNotBlank(recordInformation)) {
			//如果存在base64编码，则解码
			recordInformation = new String(Base64.decodeBase64(recordInformation));
			//如果进行过url编码，则解码
			recordInformation = URLDecoder.decode(recordInformation, "utf-8");
			//过滤js
			recordInformation = CommUtils.replaceAllDangerousJavaScript(recordInformation, "");
			// Written back so the entity, the audit entry and both log texts all carry the
			// decoded, filtered text.
			securitySettingVo.setRecordInformation(recordInformation);
		}
		// AddGroup constraints apply only when enableAccessRestrictions is exactly 1.
		if(securitySettingVo.getEnableAccessRestrictions() != null && securitySettingVo.getEnableAccessRestrictions() == 1) {
			//校验数据
			ValidatorUtils.validateEntity(securitySettingVo, AddGroup.class);
		}
		// The existing row only decides insert versus update; in both branches the entity is
		// rebuilt from the request, so its stored values are not merged in.
		SysSecuritySettingEntity securitySetting = securitySettingService.queryFirst();
		// table是空的
		if (securitySetting == null) {
			securitySetting = securitySettingVo.toEntity();
			securitySettingService.save(securitySetting);
		} else {
			securitySetting = securitySettingVo.toEntity(); 
			securitySettingService.update(securitySetting);
		}
		SysCacheUtils.removeSecuritySettingCache();
		//登录日志操作流水
		SysBaseUserEntity baseUser = getBaseUser();
		// Given R.ok() directly, since any earlier failure has already thrown out of the method.
		AuditLogUtil.saveSecuritySetting(baseUser, securitySettingVo, R.ok(), request);
		// Readable label:value summary for the log description; the full request JSON goes in the
		// parameter field.
		String msg = getOperation(securitySettingVo);
		ManageLogEntity manageLog = new ManageLogEntity(baseUser.getId()
						  , baseUser.getUserName()
						  , baseUser.getHrmUserId()
						  , baseUser.getHrmUserName()
						  , 8
						  , 86
						  , 0
						  , "设置数据："+msg
				          , "POST"
						  , new ObjectMapper().writeValueAsString(securitySettingVo)
						  , WebUtils.getIpAddr(request)
						  , "1");
		LogUtils.doManageLog(manageLog);
		
		//重新生产新的数字签名
		if(AuditLogUtil.enableSign()) {
			try {
				// A non-blank sign makes get skip its signature check, so fresh data is read for
				// re-signing without being checked against the previous signature; failures are
				// swallowed.
				R cr = get("sign");
				AuditLogUtil.addSignForSetting(cr,"securitySetting");
			}catch(Exception e) {
			}
		}
		return R.ok();
	}
	
	/**
	 * Joins eight label:value pairs with commas; null values appear as the text "null" through
	 * string concatenation.
	 */
	private String getOperation(SysSecuritySettingVo vo) {
		StringBuilder msg = new StringBuilder("");
		msg.append("是否启动登录图片验证码(1-是，0-否):"+vo.getEnableLoginCaptcha());
		msg.append(",是否启动注册图片验证码(1-是，0-否):"+vo.getEnableRegisterCaptcha());
		msg.append(",登录操作最大尝试次数:"+vo.getMaximumLoginAttempts());
		msg.append(",最小密码长度:"+vo.getMinimumPasswordLength());
		msg.append(",是否必须大小写及特殊字符(1-是，0-否):"+vo.getEnableSpecialPassword());
		msg.append(",是否启动后台访问限制(1-是，0-否):"+vo.getEnableAccessRestrictions());
		msg.append(",IP白名单:"+vo.getIpWhitelists());
		msg.append(",recordInformation:"+vo.getRecordInformation());
		return msg.toString();
	}
	
	/**
	 * <p>获取系统安全设置信息<p/>
	 *
	 */
	@GetMapping("/get")
	@ApiOperation(value = "系统安全设置信息查询接口",notes = "系统安全设置信息查询接口")
	public R get(String sign) throws Exception{
		SysSecuritySettingEntity securitySetting = securitySettingService.queryFirst();
		R r = R.ok().put("securitySetting", securitySetting).put("recordInfomationShow", BaseSettingUtils.getRecordInfomationShow());
		// Any non-blank sign suppresses the check; plain requests omit it and so are checked under
		// "securitySetting".
		if(StringUtils.isBlank(sign)) {//如果不是查询算法信息
			AuditLogUtil.isSignDiffForSetting(r, "securitySetting");
		}
		return r;
    }
	
	 
}
