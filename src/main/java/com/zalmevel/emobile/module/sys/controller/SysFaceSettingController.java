/*
 * Exposes admin endpoints for the face-recognition setting and for per-user face data. Save and
 * get follow the same sign-on-save, check-on-read pattern under the key "faceSetting". The three
 * /user endpoints pass request values to the service and return its R unchanged.
 */
package com.zalmevel.emobile.module.sys.controller;

import com.zalmevel.emobile.api.annotation.SysLog;
import com.zalmevel.emobile.api.controller.AbstractController;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.core.util.AuditLogUtil;
import com.zalmevel.emobile.module.sys.service.SysFaceSettingService;
import com.zalmevel.emobile.module.sys.vo.SysFaceSettingVo;
import com.zalmevel.emobile.module.sys.vo.SysFaceUserQueryVo;
import com.zalmevel.emobile.module.sys.vo.SysFaceUserSetVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>Title: SysFaceSettingController.java</p>
 * <p>Description: 人脸设置</p>
 */
@RestController
@RequestMapping("/emp/admin/facesetting")
@Api(tags="/emp/admin/facesetting", description = "人脸设置api")
public class SysFaceSettingController extends AbstractController {
	@Autowired
    private SysFaceSettingService faceSettingService;
    
    @PostMapping("/save")
    @ApiOperation(value = "人脸识别设置", notes = "人脸识别设置")
    @SysLog("人脸设置")
    public synchronized R save(@RequestBody SysFaceSettingVo faceSettingVo) throws Exception {
        R r = faceSettingService.save(faceSettingVo);
        if(AuditLogUtil.enableSign()) {
        	// Signing runs even if the save failed, and it uses the stored value read back from
        	// the service. Exceptions are caught so they cannot replace the save result.
        	try {
        		R cr = faceSettingService.get();
        		AuditLogUtil.addSignForSetting(cr,"faceSetting");
        	}catch(Exception e) {}
        }
        return r;
    }
    
    @GetMapping("/get")
	@ApiOperation(value = "人脸识别设置查询接口", notes = "人脸识别设置查询接口")
	public R get() throws Exception{
		R r = faceSettingService.get();
		// Compares the read result with the signature that save stored under "faceSetting".
		AuditLogUtil.isSignDiffForSetting(r,"faceSetting");
		return r;
	}
    
    @PostMapping("/user/list")
	@ApiOperation(value = "人脸人员数据列表查询", notes = "人脸人员数据列表查询")
	public R queryFaceUsers(@RequestBody SysFaceUserQueryVo queryVo) throws Exception {
		
		return faceSettingService.queryFaceUsers(queryVo);
	}
    
    @PostMapping("/user/set")
	@ApiOperation(value = "人脸数据添加", notes = "人脸数据添加")
	public R setFaceUsers(@RequestBody SysFaceUserSetVo setVo) throws Exception {
		
		// Only base_user_id and avatar_mediaid from the body reach the service; the service
		// receives them as two separate arguments.
		return faceSettingService.setFaceUsers(setVo.getBase_user_id(), setVo.getAvatar_mediaid());
	}
    
    @GetMapping("/user/delete")
	@ApiOperation(value = "人脸数据清除", notes = "人脸数据清除")
	public R deleteFaceSet(@RequestParam(required = true)String base_user_id) throws Exception {
		
		return faceSettingService.deleteFaceSet(base_user_id);
	}
    
}
