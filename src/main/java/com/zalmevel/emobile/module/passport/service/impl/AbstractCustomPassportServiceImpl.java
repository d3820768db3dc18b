/*
 * Provides a base for CustomPassportService implementations in which every one of the five
 * overridden hooks throws UnsupportedOperationException. A subclass overrides only the hooks it
 * supports. A call that reaches any other hook fails at runtime instead of returning a default
 * result, so callers must know which subclass they hold.
 */
package com.zalmevel.emobile.module.passport.service.impl;

import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.module.passport.service.CustomPassportService;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.entity.SysLoginSettingEntity;
import com.zalmevel.emobile.module.sys.vo.SafeVo;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * Declared abstract so only subclasses can be created, even though it declares no abstract methods
 * of its own.
 */
public abstract class AbstractCustomPassportServiceImpl implements CustomPassportService {

    @Override
    public R customDeviceSmsBind(SysLoginSettingEntity loginSetting, List<String> deviceIdList, SafeVo safeVo, SysBaseUserEntity baseUser, HttpServletRequest request) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public void customcreateLoginResult(R r) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, Object> getSetting(Integer clientType, HttpServletRequest request) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public ModelAndView manage(HttpServletRequest request, HttpServletResponse response) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean availableAdminLogin(HttpServletRequest request, HttpServletResponse response) throws Exception {
        throw new UnsupportedOperationException();
    }
}
