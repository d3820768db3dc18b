/*
 * Handles theme management under /emp/api/theme for administrators, plus two client endpoints for
 * reading and switching the caller's theme. Each management endpoint first rejects a blank tenant
 * with the same error result, then delegates to SettingClientThemeService. When
 * AuditLogUtil.enableSign() is on, add, update, setdefault, setstatus and restore reload the theme
 * and record a signature for it, and get runs a signature comparison on what it reads. Signing
 * happens after the change and inside its own try, so its failures never alter the returned
 * result.
 */
package com.zalmevel.emobile.module.setting.controller;

import com.zalmevel.emobile.api.annotation.AdminAuth;
import com.zalmevel.emobile.api.annotation.SysLog;
import com.zalmevel.emobile.api.controller.AbstractController;
import com.zalmevel.emobile.api.vaildator.group.AddGroup;
import com.zalmevel.emobile.api.vaildator.group.UpdateGroup;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.common.util.RegexUtil;
import com.zalmevel.emobile.core.util.AuditLogUtil;
import com.zalmevel.emobile.core.util.ErrcodeUtil;
import com.zalmevel.emobile.core.util.ValidatorUtils;
import com.zalmevel.emobile.module.setting.service.SettingClientThemeService;
import com.zalmevel.emobile.module.setting.vo.SettingClientThemeVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/emp/api/theme")
@Api(tags = "/emp/api/theme", description = "主题设置")
public class SettingClientThemeController extends AbstractController {

    @Resource
    private SettingClientThemeService settingClientThemeService;

    @PostMapping("/add")
    @ApiOperation(value = "设置主题", notes = "设置主题")
    @SysLog(value = "设置主题", expression = "#theme.theme_name")
    @AdminAuth
    public R setTheme(@RequestBody SettingClientThemeVo theme, HttpServletRequest request) throws Exception {
        // Validation against the AddGroup rules runs before anything else, including the tenant
        // check.
        ValidatorUtils.validateEntity(theme, AddGroup.class);

        // A blank tenant ends the request before the service is called, leaving the theme
        // untouched.
        String tenantId = getTenantId();
        if (StringUtils.isBlank(tenantId)) {
            return ErrcodeUtil.getR(60017);
        }

        // The false argument and the request are passed through to the service; the result is kept
        // in r and returned after signing.
        R r = settingClientThemeService.addTheme(theme, false, getBaseUser(), tenantId, request);

        if (AuditLogUtil.enableSign()) {
            try {
                String id = theme.getTheme_id();
                // Only theme ids longer than three characters are signed: "12" is skipped, while
                // "a1b2c" is reloaded and signed. A null id throws here and is swallowed by the
                // catch below, so signing is simply skipped.
                if (id.length() > 3) {
                    // The theme is reloaded with fixed user "1" and tenant "1" rather than the
                    // caller's values, and that reloaded result is what gets signed.
                    R themer = settingClientThemeService.get(id, "1", "1");
                    AuditLogUtil.addSignForSetting(themer, id);
                }
            } catch (Exception e) {
                // signing failures do not affect the result
            }
        }
         

        return r;
    }

    @GetMapping("/get")
    @ApiOperation(value = "获取主题", notes = "获取主题")
    @SysLog(value = "获取主题", expression = "")
    public R get(@RequestParam(required = true) String id) throws Exception {
        String tenantId = getTenantId();
        if (StringUtils.isBlank(tenantId)) {
            return ErrcodeUtil.getR(60017);
        }

        R r = settingClientThemeService.get(id, getUserId(), tenantId);

        // Runs the signature comparison for this setting on the fetched result before returning
        // it.
        AuditLogUtil.isSignDiffForSetting(r, id);

        return r;
    }

    @GetMapping("/getdefault")
    @ApiOperation(value = "获取默认主题", notes = "获取默认主题")
    @SysLog(value = "获取默认主题", expression = "")
    public R getDefault(@RequestParam(required = true) Integer client_type) throws Exception {
        String tenantId = getTenantId();
        if (StringUtils.isBlank(tenantId)) {
            return ErrcodeUtil.getR(60017);
        }
        return settingClientThemeService.getDefault(client_type, getUserId(), tenantId);
    }

    @GetMapping("/setdefault")
    @ApiOperation(value = "设置默认主题", notes = "设置默认主题")
    @SysLog(value = "设置默认主题", expression = "")
    @AdminAuth
    public R setDefault(@RequestParam(required = true) String id, HttpServletRequest request) throws Exception {
        String tenantId = getTenantId();
        if (StringUtils.isBlank(tenantId)) {
            return ErrcodeUtil.getR(60017);
        }

        R r = settingClientThemeService.setDefault(id, getBaseUser(), tenantId, request);

        if (AuditLogUtil.enableSign()) {
            try {
                // Unlike add and update, no id length check applies here, so every id is reloaded
                // and signed.
                R themer = settingClientThemeService.get(id, "1", "1");
                AuditLogUtil.addSignForSetting(themer, id);
            } catch (Exception e) {
                // signing failures do not affect the result
            }
        }

        return r;
    }

    @PostMapping("/update")
    @ApiOperation(value = "更新主题", notes = "更新主题")
    @SysLog(value = "更新主题", expression = "")
    @AdminAuth
    public R update(@RequestBody SettingClientThemeVo theme, HttpServletRequest request) throws Exception {
        ValidatorUtils.validateEntity(theme, UpdateGroup.class);

        String tenantId = getTenantId();
        if (StringUtils.isBlank(tenantId)) {
            return ErrcodeUtil.getR(60017);
        }

        R r = settingClientThemeService.update(theme, getBaseUser(), tenantId, request);

        if (AuditLogUtil.enableSign()) {
            try {
                String id = theme.getTheme_id();
                // Same rule as on add: ids of three characters or fewer, or a null id, skip
                // signing.
                if (id.length() > 3) {
                    R themer = settingClientThemeService.get(id, "1", "1");
                    AuditLogUtil.addSignForSetting(themer, id);
                }
            } catch (Exception e) {
                // signing failures do not affect the result
            }
        }

        return r;

    }

    @GetMapping("/list")
    @ApiOperation(value = "获取企业的主题列表", notes = "获取企业的主题列表")
    public R list() throws Exception {
        String tenantId = getTenantId();
        if (StringUtils.isBlank(tenantId)) {
            return ErrcodeUtil.getR(60017);
        }
        return settingClientThemeService.list(getBaseUser(), tenantId);
    }

    @GetMapping("/setstatus")
    @ApiOperation(value = "设置状态", notes = "设置状态:启用/禁用")
    @SysLog(value = "设置状态", expression = "")
    @AdminAuth
    public R setstatus(String id, Integer status, HttpServletRequest request) throws Exception {
        String tenantId = getTenantId();
        if (StringUtils.isBlank(tenantId)) {
            return ErrcodeUtil.getR(60017);
        }

        R r = settingClientThemeService.setStatus(id, status, getBaseUser(), tenantId, request);

        if (AuditLogUtil.enableSign()) {
            try {
                R themer = settingClientThemeService.get(id, "1", "1");
                AuditLogUtil.addSignForSetting(themer, id);
            } catch (Exception e) {
                // signing failures do not affect the result
            }
        }

        return r;
    }

    @GetMapping("/delete")
    @ApiOperation(value = "删除主题", notes = "删除主题")
    @SysLog(value = "删除主题", expression = "")
    @AdminAuth
    public R delete(@RequestParam(required = true) String id, HttpServletRequest request) throws Exception {
        String tenantId = getTenantId();
        if (StringUtils.isBlank(tenantId)) {
            return ErrcodeUtil.getR(60017);
        }

        // Delete is the only administrative change here that records no signature afterwards.
        return settingClientThemeService.delete(id, getBaseUser(), tenantId, request);

    }

    @GetMapping("/restore")
    @ApiOperation(value = "主题恢复设置", notes = "主题恢复设置")
    @SysLog(value = "主题恢复设置", expression = "")
    @AdminAuth
    public R restore(@RequestParam(required = true) String id, HttpServletRequest request) throws Exception {
        String tenantId = getTenantId();
        if (StringUtils.isBlank(tenantId)) {
            return ErrcodeUtil.getR(60017);
        }

        R r = settingClientThemeService.restore(id, getBaseUser(), tenantId, request);

        if (AuditLogUtil.enableSign()) {
            try {
                R themer = settingClientThemeService.get(id, "1", "1");
                AuditLogUtil.addSignForSetting(themer, id);
            } catch (Exception e) {
                // signing failures do not affect the result
            }
        }

        return r;
    }

    // ---------------客户端接口-------------------------
    @GetMapping("/client/get")
    @ApiOperation(value = "获取当前使用的主题", notes = "获取当前使用的主题")
    public R getTheme(@RequestParam(required = true) Integer client_type, String version) throws Exception {

        // No tenant check applies to the client endpoints; the user and the optional version go
        // straight to the service.
        return settingClientThemeService.getMyThemeForClient(client_type, getBaseUser(), version);
    }

    @GetMapping("/client/select")
    @ApiOperation(value = "切换主题", notes = "切换主题")
    public R setdefine(@RequestParam(required = true) String id) throws Exception {
        // The service result carries a clientType entry that this method uses and then removes, so
        // on success it never reaches the caller.
        R r = settingClientThemeService.setdefineForClient(id, getUserId());

        // Only a successful result (error code 0) updates anything; failures are returned as the
        // service built them, clientType included.
        if (r.getErrorCode() == 0) {
            // An id under three characters that RegexUtil.isDigits accepts returns without
            // touching the current user. Example: "7" takes this path, while "12a" (three
            // characters) and "x1" (not digits) do not.
            if (id.length() < 3 && RegexUtil.isDigits(id)) {
                r.remove("clientType");
                return r;
            }
            // clientType picks which theme id on the current user is replaced: 1 sets the app
            // theme, 2 the PC theme and 3 the web theme, while any other value changes nothing.
            // Example: id "abc1" with clientType 2 calls setPcThemeId("abc1").
            if (Integer.parseInt(r.get("clientType") + "") == 1) {
                getBaseUser().setAppThemeId(id);
            } else if (Integer.parseInt(r.get("clientType") + "") == 2) {
                getBaseUser().setPcThemeId(id);
            } else if (Integer.parseInt(r.get("clientType") + "") == 3) {
                getBaseUser().setWebThemeId(id);
            }
            r.remove("clientType");
        }
        return r;
    }
}
