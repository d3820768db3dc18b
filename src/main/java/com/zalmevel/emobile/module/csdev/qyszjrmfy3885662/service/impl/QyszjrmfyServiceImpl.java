/*
 * Overrides the admin login hooks. manage renders the UKEY page with a fresh random value fetched
 * from the remote system, and availableAdminLogin always returns false.
 */
package com.zalmevel.emobile.module.csdev.qyszjrmfy3885662.service.impl;

import com.zalmevel.emobile.module.csdev.qyszjrmfy3885662.util.ZfyEcologyUtil;
import com.zalmevel.emobile.module.passport.service.impl.AbstractCustomPassportServiceImpl;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Service;
import org.springframework.web.servlet.ModelAndView;

@Service
public class QyszjrmfyServiceImpl extends AbstractCustomPassportServiceImpl {
	/**
	 * 管理端UKEY登录页，带上OA获取的随机数
	 */
	@Override
	public ModelAndView manage(HttpServletRequest request, HttpServletResponse response) { 
		ModelAndView mv = new ModelAndView("page/manage/ukey/index");
		// Null means only that no outsys config is cached; network and parse failures arrive as
		// EMException, which must be unchecked since manage declares no exceptions.
		String random = ZfyEcologyUtil.loginRand();
		if (random == null) {
			throw new UnsupportedOperationException();
		}
		// Exposed to the view under the name random.
		mv.addObject("random", random);
		return mv;
	}
	
	
	@Override
	public boolean availableAdminLogin(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		// Always false, whatever the request.
		return false;
	}
	

	
	
}
