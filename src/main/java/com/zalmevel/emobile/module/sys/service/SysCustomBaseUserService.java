/*
 * Declares a single management-login validation that takes a login value object and the servlet
 * request and returns an R.
 */
package com.zalmevel.emobile.module.sys.service;

import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.module.sys.vo.LoginVo;

import javax.servlet.http.HttpServletRequest;

public interface SysCustomBaseUserService{
	
	   public R dologinForManageValid(LoginVo vo,HttpServletRequest request) throws Exception;
	
	
	
}
