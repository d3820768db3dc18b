/*
 * Exposes a single GET endpoint under /emp/api/remote that hands the current user to
 * RemoteBaseService and returns its result unchanged, so every check on whether the caller may see
 * the remote settings happens in the service.
 */
package com.zalmevel.emobile.module.remote.controller;

import com.zalmevel.emobile.api.controller.AbstractController;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.module.remote.service.RemoteBaseService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/emp/api/remote")
@Api(tags = "/emp/api/remote", description = "远程基础api")
public class RemoteBaseController extends AbstractController {

    @Resource
    private RemoteBaseService remoteBaseService;

    @GetMapping("/getappkey")
    @ApiOperation(value = "获取远程接口秘钥", notes = "获取远程接口秘钥")
    @ResponseBody
    public R getAppKey() throws Exception {
        // The user comes from the inherited getBaseUser; the service returns either the settings
        // or an error result.
        return remoteBaseService.getAppKey(getBaseUser());
    }
}
