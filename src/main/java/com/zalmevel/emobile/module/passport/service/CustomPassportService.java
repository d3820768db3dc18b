/*
 * Customer-specific hooks into login: device SMS binding, adjusting a login result, client
 * settings, a custom admin login page and an admin login gate. PassportController treats an
 * UnsupportedOperationException from manage or availableAdminLogin as meaning the hook is not
 * customised.
 */
package com.zalmevel.emobile.module.passport.service;

import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.entity.SysLoginSettingEntity;
import com.zalmevel.emobile.module.sys.vo.SafeVo;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * <p>登录的客户定制扩展点</p>
 *
 */
public interface CustomPassportService {

	R customDeviceSmsBind(SysLoginSettingEntity loginSetting, List<String> deviceIdList, SafeVo safeVo, SysBaseUserEntity baseUser, HttpServletRequest request) throws Exception;

	void customcreateLoginResult(R r);

	Map<String, Object> getSetting(Integer clientType, HttpServletRequest request) throws Exception;

	ModelAndView manage(HttpServletRequest request, HttpServletResponse response) throws Exception;

	/**
	 * Returning false makes PassportController reject the admin login page with error 50002.
	 */
	boolean availableAdminLogin(HttpServletRequest request, HttpServletResponse response) throws Exception;
}
