/*
 * Admin endpoints for remote-assistance settings. Save validates the AddGroup constraints only
 * when enabling, refuses anyone who is not a system admin with error 50002, and delegates to the
 * service's doSet. It writes a manage log only when doSet reports success. Get returns the
 * service's result as-is.
 */
package com.zalmevel.emobile.module.sys.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalmevel.emobile.api.annotation.SysLog;
import com.zalmevel.emobile.api.controller.AbstractController;
import com.zalmevel.emobile.api.vaildator.group.AddGroup;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.common.util.WebUtils;
import com.zalmevel.emobile.core.util.ErrcodeUtil;
import com.zalmevel.emobile.core.util.ValidatorUtils;
import com.zalmevel.emobile.module.log.entity.ManageLogEntity;
import com.zalmevel.emobile.module.log.util.LogUtils;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.service.SysRemoteSettingService;
import com.zalmevel.emobile.module.sys.vo.SysRemoteSettingVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>系统远程协助设置api</p>
 *
 */
@RestController
@RequestMapping("/emp/admin/remotesetting")
@Api(tags = "/emp/admin/remotesetting",description = "系统远程协助设置api")
public class SysRemoteSettingController extends AbstractController {
	
	/**
	 * Only collaborator; both endpoints delegate to it.
	 */
	@Autowired
	private SysRemoteSettingService remoteSettingService;
	
	/**
	 * <p>保存系统远程协助设置信息<p/>
	 *
	 */
	@PostMapping("/save")
	@ApiOperation(value = "系统远程协助设置信息保存接口",notes = "系统远程协助设置信息保存接口")
	@SysLog("系统远程协助设置信息修改")
	public synchronized R save(@RequestBody SysRemoteSettingVo remoteSettingVo, HttpServletRequest request) throws Exception {
		// AddGroup constraints are checked only when enabled is exactly 1; a request with enabled
		// 0 or null skips them.
		if(remoteSettingVo.getEnabled() != null && remoteSettingVo.getEnabled() == 1) {
			//校验数据
			ValidatorUtils.validateEntity(remoteSettingVo, AddGroup.class);
		}
		SysBaseUserEntity user = getBaseUser();
		// Runs after validation, so a non-admin sending invalid enable data gets the validation
		// failure first; a missing user, null flag or any value other than 1 all yield 50002.
		if(user == null || user.getIssysadmin() == null || user.getIssysadmin() != 1) {
			return ErrcodeUtil.getR(50002);
		}
		R r = remoteSettingService.doSet(remoteSettingVo);
		// Only errorCode 0 is logged; any other result from doSet returns to the caller unchanged
		// and unlogged.
		if(r.getErrorCode() == 0) {
			// The request is serialized with Jackson twice, once inside the description and once
			// as the parameter text.
			ManageLogEntity manageLog = new ManageLogEntity(user.getId()
					  , user.getUserName()
					  , user.getHrmUserId()
					  , user.getHrmUserName()
					  , 8
					  , 89
					  , 0
					  , "系统远程协助设置-设置数据："+new ObjectMapper().writeValueAsString(remoteSettingVo)
					  , "POST"
					  , new ObjectMapper().writeValueAsString(remoteSettingVo)
					  , WebUtils.getIpAddr(request)
					  , "1");
			LogUtils.doManageLog(manageLog);
		}
		return r;
	}
	
	/**
	 * <p>系统远程协助设置信息查询接口<p/>
	 *
	 */
	@GetMapping("/get")
	@ApiOperation(value = "系统远程协助设置信息查询接口",notes = "系统远程协助设置信息查询接口")
	public R get() throws Exception{
		return remoteSettingService.doGet();
	}
}
