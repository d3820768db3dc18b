package com.zalmevel.emobile.core.interceptor;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalmevel.emobile.api.annotation.AdminAuth;
import com.zalmevel.emobile.api.annotation.AdminAuthIgnore;
import com.zalmevel.emobile.api.controller.AbstractController;
import com.zalmevel.emobile.core.util.ErrcodeUtil;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * <p>AdminAuth校验：类或方法标注AdminAuth时，只有系统管理员（issysadmin=1）可进入，方法上的AdminAuthIgnore放行；
 * /emp/api/**、/emp/admin/** 须登录，/emp/admin/** 只有系统管理员可进入</p>
 *
 */
@Configuration
public class AdminAuthInterceptor implements HandlerInterceptor, WebMvcConfigurer {

	@Override
	public void addInterceptors(InterceptorRegistry registry) {
		registry.addInterceptor(this).addPathPatterns("/emp/**");
	}

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		if (!(handler instanceof HandlerMethod)) {
			// Handlers that are not controller methods, such as static resources, pass unchecked.
			return true;
		}
		HandlerMethod method = (HandlerMethod) handler;
		String path = request.getServletPath();
		// && binds tighter than ||, so AdminAuthIgnore only cancels the annotations. Any
		// /emp/admin/ path needs an admin even when the method carries it.
		boolean adminAuth = path.startsWith("/emp/admin/") || (method.hasMethodAnnotation(AdminAuth.class)
				|| method.getBeanType().isAnnotationPresent(AdminAuth.class)) && !method.hasMethodAnnotation(AdminAuthIgnore.class);
		if (!adminAuth && !path.startsWith("/emp/api/")) {
			return true;
		}
		SysBaseUserEntity user = AbstractController.getLoginUser(request);
		// No user gives 10001, and a non-admin where admin is required gives 50002. issysadmin
		// must equal Integer 1, so null counts as not admin.
		int code = user == null ? 10001 : (!adminAuth || Integer.valueOf(1).equals(user.getIssysadmin()) ? 0 : 50002);
		if (code == 0) {
			return true;
		}
		response.setContentType("application/json;charset=UTF-8");
		response.getWriter().write(new ObjectMapper().writeValueAsString(ErrcodeUtil.getR(code)));
		// Returning false skips the handler, leaving the JSON body as the whole response.
		return false;
	}
}
