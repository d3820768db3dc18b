/*
 * Exposes admin-only REST endpoints under /emp/api/signsetting to save and read the
 * handwritten-sign approval setting for the current user's tenant. Both endpoints first resolve
 * the base user and reject a request that has no user or a blank tenant id. Saving hands the VO to
 * SysSignSettingService and writes a manage log on success. When AuditLogUtil.enableSign() is on,
 * saving then re-reads the setting to record a signature under the key signSetting. Reading checks
 * the stored setting against that signature.
 */
package com.zalmevel.emobile.module.sys.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalmevel.emobile.api.annotation.AdminAuth;
import com.zalmevel.emobile.api.annotation.SysLog;
import com.zalmevel.emobile.api.controller.AbstractController;
import com.zalmevel.emobile.api.vaildator.group.AddGroup;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.common.util.WebUtils;
import com.zalmevel.emobile.core.util.AuditLogUtil;
import com.zalmevel.emobile.core.util.ErrcodeUtil;
import com.zalmevel.emobile.core.util.ValidatorUtils;
import com.zalmevel.emobile.module.log.entity.ManageLogEntity;
import com.zalmevel.emobile.module.log.util.LogUtils;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.service.SysSignSettingService;
import com.zalmevel.emobile.module.sys.vo.SysSignSettingVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 手写签批设置
 */
@RestController
@RequestMapping("/emp/api/signsetting")
@Api(tags = "/emp/api/signsetting", description = "手签设置 api")
@AdminAuth
public class SysSignSettingController extends AbstractController {

    /**
     * Service that stores and loads the setting; both endpoints pass it the base user id and the
     * tenant id as the lookup pair.
     */
    @Autowired
    private SysSignSettingService signSettingService;

    @PostMapping("/save")
    @ApiOperation(value = "手写签批设置", notes = "手写签批设置")
    @SysLog("手写签批设置")
    public R save(@RequestBody SysSignSettingVo signSettingVo, HttpServletRequest request) throws Exception {
        // The VO is checked against the AddGroup constraints first, so invalid input is handled
        // before any user lookup or service call.
        ValidatorUtils.validateEntity(signSettingVo, AddGroup.class);

        SysBaseUserEntity baseUser = this.getBaseUser();
        // A missing user or a blank tenant id returns error code 60017 without calling the
        // service.
        if (baseUser == null || StringUtils.isBlank(baseUser.getTenantId())) {
            return ErrcodeUtil.getR(60017);
        }
        // The controller returns this result without changing it, so its errorCode decides both
        // the logging below and the client response.
        R r = signSettingService.save(signSettingVo, baseUser.getId(), baseUser.getTenantId());
        // Only errorCode 0 writes a manage log, and the VO is serialized to JSON twice: once
        // inside the description text and once as a separate field.
        if (r.getErrorCode() == 0) {
            // 记录操作日志
            ManageLogEntity manageLog = new ManageLogEntity(
                    baseUser.getId()
                    , baseUser.getUserName()
                    , baseUser.getHrmUserId()
                    , baseUser.getHrmUserName()
                    , 8
                    , 89
                    , 0
                    , "手写签批设置-设置数据：" + new ObjectMapper().writeValueAsString(signSettingVo)
                    , "POST"
                    , new ObjectMapper().writeValueAsString(signSettingVo)
                    , WebUtils.getIpAddr(request)
                    , "1");

            LogUtils.doManageLog(manageLog);
        }

        // Signing runs whenever enableSign() is true, whatever the save outcome was; any exception
        // inside the block is caught so that r is still returned.
        if(AuditLogUtil.enableSign()) {
	        // 记录签章
        	try {
	        	 // Reads back the stored setting so the signature covers what was persisted, not
	        	 // the submitted VO; get() checks the same signSetting key.
	        	 R cr = this.signSettingService.get(baseUser.getId(),baseUser.getTenantId());
	        	 AuditLogUtil.addSignForSetting(cr,"signSetting");
        	}catch(Exception e) {
        		
        	}
        }
        return r;
    }

    @GetMapping("/get")
    @ApiOperation(value = "获取手写签批", notes = "获取手写签批")
    public R get() throws Exception {
    	   
        // Uses the same guard as save, returning 60017 when the user or tenant id is absent.
        SysBaseUserEntity baseUser = this.getBaseUser();
        if (baseUser == null || StringUtils.isBlank(baseUser.getTenantId())) {
            return ErrcodeUtil.getR(60017);
        }

        // Loads the setting by the same user id and tenant id pair that save writes with.
        R r = this.signSettingService.get(baseUser.getId(), baseUser.getTenantId());
        // Adds isdatadiff to r when the stored setting no longer matches its signature.
        AuditLogUtil.isSignDiffForSetting(r,"signSetting");
        return r;
    }




}
