/*
 * Serves GET /emp/manage by deferring to an optional customer-specific passport bean. If the bean
 * supplies a page, that page is returned. Otherwise the bean may still veto admin login. When
 * nothing returns a page or vetoes, the request ends with a 404, because this service has no
 * built-in page of its own.
 */
package com.zalmevel.emobile.module.passport.controller;

import com.zalmevel.emobile.core.util.ErrcodeUtil;
import com.zalmevel.emobile.module.passport.service.CustomPassportService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * <p>管理端登录页</p>
 *
 */
@Controller
public class PassportController {

	/**
	 * Optional bean: with no implementation deployed this field stays null, and the endpoint goes
	 * straight to the 404.
	 */
	@Autowired(required = false)
	private CustomPassportService customPassportService;

	/**
	 * 先取客户定制的登录页；没有定制页时，定制不允许管理员账号登录则拒绝（50002）
	 */
	@GetMapping("/emp/manage")
	public ModelAndView manage(HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (customPassportService != null) {
			try {
				return customPassportService.manage(request, response);
			} catch (UnsupportedOperationException e) {
				// 无定制登录页
			}
			boolean available;
			try {
				available = customPassportService.availableAdminLogin(request, response);
			} catch (UnsupportedOperationException e) {
				// An implementation that does not support the check counts as allowing admin
				// login.
				available = true;
			}
			if (!available) {
				throw ErrcodeUtil.getEx(50002);
			}
		}
		// 本服务不带管理端账号登录页，管理员经/emp/csdev/fanwei/login/validate登录
		response.sendError(HttpServletResponse.SC_NOT_FOUND);
		// Null is returned because sendError has already written the response, so Spring MVC
		// renders no view.
		return null;
	}
}
