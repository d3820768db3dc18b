/*
 * REST endpoints under /emp/admin/separation for maintaining separation-of-duties administrators
 * and their menu permissions. Every handler first checks BaseSettingUtils.openSeparation() and
 * throws error code 50002 when it is off; otherwise it delegates to SysAdminSeparationService and
 * returns that service's R unchanged. The two write handlers also pass the current user from
 * getBaseUser() and the raw request.
 */
package com.zalmevel.emobile.module.sys.controller;

import com.zalmevel.emobile.api.controller.AbstractController;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.core.util.BaseSettingUtils;
import com.zalmevel.emobile.core.util.ErrcodeUtil;
import com.zalmevel.emobile.module.sys.service.SysAdminSeparationService;
import com.zalmevel.emobile.module.sys.vo.SysMenuRightVo;
import com.zalmevel.emobile.module.sys.vo.SysSetSeparationVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/emp/admin/separation")
@Api(tags = "/emp/admin/separation", description = "三员分立api")
public class SysAdminSeparationController extends AbstractController {

    /**
     * Injected by the container; the handlers hold no state of their own beyond this service.
     */
    @Resource
    private SysAdminSeparationService sysAdminSeparationService;

    @PostMapping("/set")
    @ApiOperation(value = "三员管理员维护", notes = "三员管理员维护")
    public R setSeparation(@RequestBody SysSetSeparationVo setSeparationVo,HttpServletRequest request) throws Exception {
        // The same guard opens every handler, so disabling the setting blocks reads as well as
        // writes before the service is reached.
        if (!BaseSettingUtils.openSeparation()){
            throw ErrcodeUtil.getEx(50002);
        }
        // The acting user is resolved here from AbstractController rather than taken from the
        // request body, so the service sees who made the change.
        return sysAdminSeparationService.setSeparation(getBaseUser(), setSeparationVo,request);
    }

    @GetMapping("/get")
    @ApiOperation(value = "管理员列表查看", notes = "管理员列表查看")
    public R getSeparation() throws Exception {
        if (!BaseSettingUtils.openSeparation()){
            throw ErrcodeUtil.getEx(50002);
        }
        return sysAdminSeparationService.getSeparation();
    }

    @GetMapping("/detail")
    @ApiOperation(value = "三员管理员查看", notes = "三员管理员查看")
    public R getDetail() throws Exception {
        if (!BaseSettingUtils.openSeparation()){
            throw ErrcodeUtil.getEx(50002);
        }
        return sysAdminSeparationService.getDetail();
    }

    @GetMapping("/menu/get")
    @ApiOperation(value = "获取菜单列表", notes = "获取菜单列表")
    public R getMenu() throws Exception {
        if (!BaseSettingUtils.openSeparation()){
            throw ErrcodeUtil.getEx(50002);
        }
        return sysAdminSeparationService.getMenu();
    }

    @PostMapping("/menu/set")
    @ApiOperation(value = "设置权限菜单", notes = "设置权限菜单")
    public R setMenuRight(@RequestBody SysMenuRightVo rightVo,HttpServletRequest request) throws Exception {
        if (!BaseSettingUtils.openSeparation()){
            throw ErrcodeUtil.getEx(50002);
        }
        // Like setSeparation, the caller's identity and the request are forwarded for the service
        // to use alongside the menu rights payload.
        return sysAdminSeparationService.setMenuRight(getBaseUser(), rightVo,request);
    }

    @GetMapping("/menu/select")
    @ApiOperation(value = "获取某个用户选中的菜单列表", notes = "获取某个用户选中的菜单列表")
    public R selectMenu(@RequestParam(required = true) String userid) throws Exception {
        if (!BaseSettingUtils.openSeparation()){
            throw ErrcodeUtil.getEx(50002);
        }
        return sysAdminSeparationService.selectMenu(userid);
    }

}
