/*
 * Supplies a default management-login validation that always throws UnsupportedOperationException,
 * so only subclasses that override it support that login check.
 */
package com.zalmevel.emobile.module.sys.service.impl;

import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.module.sys.service.SysCustomBaseUserService;
import com.zalmevel.emobile.module.sys.vo.LoginVo;

import javax.servlet.http.HttpServletRequest;

public abstract class AbstractSysCustomBaseUserServiceImpl implements SysCustomBaseUserService {

	@Override
	public R dologinForManageValid(LoginVo vo, HttpServletRequest request) throws Exception {
		
		throw new UnsupportedOperationException();
	}

}
