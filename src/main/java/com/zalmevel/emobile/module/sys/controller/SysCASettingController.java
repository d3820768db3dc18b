/*
 * Exposes admin endpoints that save and read the CA integration settings. Save checks the body
 * against the AddGroup rules only when enabled is 1, stores it through the service, and writes a
 * manage-log entry if the store succeeds. When audit signing is on, save then re-reads the stored
 * setting and signs it under the key "caSetting". Get reads the setting and compares it against
 * that signature, so both methods must use the same key string.
 */
package com.zalmevel.emobile.module.sys.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalmevel.emobile.api.annotation.SysLog;
import com.zalmevel.emobile.api.controller.AbstractController;
import com.zalmevel.emobile.api.vaildator.group.AddGroup;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.common.util.WebUtils;
import com.zalmevel.emobile.core.util.AuditLogUtil;
import com.zalmevel.emobile.core.util.ValidatorUtils;
import com.zalmevel.emobile.module.log.entity.ManageLogEntity;
import com.zalmevel.emobile.module.log.util.LogUtils;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.service.SysCASettingService;
import com.zalmevel.emobile.module.sys.vo.SysCASettingVo;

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
 * <p>Title: SysCASettingController.java</p>
 * <p>Description: 系统CA集成设置</p>
 */
@RestController
@RequestMapping("/emp/admin/casetting")
@Api(tags="/emp/admin/casetting", description = "系统CA集成设置api")
public class SysCASettingController extends AbstractController {
	/**
	 * Backs both endpoints: save writes through it, and get reads from it, as does the re-sign
	 * step in save.
	 */
	@Autowired
    private SysCASettingService caSettingService;
    
    @PostMapping("/save")
    @ApiOperation(value = "系统CA集成设置信息保存接口", notes = "系统CA集成设置信息保存接口")
    @SysLog("系统CA集成设置信息修改")
    public synchronized R save(@RequestBody SysCASettingVo caSettingVo,HttpServletRequest request) throws Exception {
    	// AddGroup validation runs only for enabled == 1. A body with enabled 0 or null is stored
    	// without those checks, so a disabled setting may be saved incomplete.
    	if(caSettingVo.getEnabled()!=null && caSettingVo.getEnabled() == 1) {
    		ValidatorUtils.validateEntity(caSettingVo,AddGroup.class);
    	}
        R r = caSettingService.save(caSettingVo);
        // An errorCode of 0 is the only value treated as success; any other code skips the manage
        // log but still returns r.
        if(r.getErrorCode() == 0) {
        	SysBaseUserEntity user = this.getBaseUser();
    		String msg = this.getOption(caSettingVo);
    		// The entry holds the current user's ids and names, the summary from getOption, the
    		// whole request body serialized as JSON, and the client IP address.
    		ManageLogEntity manageLog = new ManageLogEntity(user.getId(), user.getUserName(), user.getHrmUserId(), user.getHrmUserName(), 
    				8, 89, 0, "系统CA集成设置-"+"设置数据："+msg, "POST", new ObjectMapper().writeValueAsString(caSettingVo), WebUtils.getIpAddr(request),"1");
    		LogUtils.doManageLog(manageLog);
        }
        // Signing runs whether or not the save succeeded, and it signs the value read back from
        // the service, not the request body. Any exception while re-reading or signing is caught,
        // so the caller still gets r.
        if(AuditLogUtil.enableSign()) {
        	try {
        		R cr = caSettingService.get();
    	    	AuditLogUtil.addSignForSetting(cr,"caSetting");
        	} catch(Exception e) {}
        }
        return r;
    }
    
    /**
     * Joins label:value pairs with commas in a fixed order. For example, enabled 1 gives
     * "是否开启:1,接口地址:…". A null field appears as the text "null" because of string concatenation.
     */
    private String getOption(SysCASettingVo caSettingVo) {
    	StringBuffer msg=new StringBuffer("");
    	msg.append("是否开启:"+caSettingVo.getEnabled());
    	msg.append(",接口地址:"+caSettingVo.getApi_url());
    	msg.append(",接入的appId:"+caSettingVo.getApp_id());
    	msg.append(",接入的authKeyID:"+caSettingVo.getAuth_key_id());
    	msg.append(",看见范围人员数据:"+caSettingVo.getUserlist());
    	msg.append(",看见范围部门数据:"+caSettingVo.getDeptlist());
    	msg.append(",看见范围部门(含下级)数据:"+caSettingVo.getPartylist());
    	msg.append(",看见范围标签数据:"+caSettingVo.getTaglist());
    	return msg.toString();
    }
    
    
    
    @GetMapping("/get")
	@ApiOperation(value = "系统CA集成设置信息查询接口", notes = "系统CA集成设置信息查询接口")
	public R get() throws Exception{
		R r = caSettingService.get();
		// Checks the freshly read setting against the signature that save stored under
		// "caSetting", then returns the same R.
		AuditLogUtil.isSignDiffForSetting(r,"caSetting");
		return r;
	}
}
