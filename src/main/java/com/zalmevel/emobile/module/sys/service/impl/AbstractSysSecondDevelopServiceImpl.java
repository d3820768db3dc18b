/*
 * Implements all three signing methods as throwing UnsupportedOperationException, so a concrete
 * subclass overrides only the operations it supports, and calls to the rest fail at runtime.
 */
package com.zalmevel.emobile.module.sys.service.impl;

import com.zalmevel.emobile.module.sys.service.SysSecondDevelopService;

public abstract class AbstractSysSecondDevelopServiceImpl implements SysSecondDevelopService {

	@Override
	public String ShdsjSign(String requestBody) throws Exception{
		throw new UnsupportedOperationException();
	}

	@Override
	public String qyszjrmfySign(String content) throws Exception {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public boolean qyszjrmfyVeifySign(String content,String sign) throws Exception {
		throw new UnsupportedOperationException();
	}

}
