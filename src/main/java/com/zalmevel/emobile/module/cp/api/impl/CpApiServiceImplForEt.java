/*
 * Binds the corp config to AbstractCpApiServiceImpl and overrides nothing, so every operation is
 * inherited.
 */
package com.zalmevel.emobile.module.cp.api.impl;

import com.zalmevel.emobile.module.cp.api.config.CpConfigStorage;

/**
 * 企业微信-教育移动版(cp_type 1)，未实现的接口由基类抛出CpErrorException
 */
public class CpApiServiceImplForEt extends AbstractCpApiServiceImpl {

	public CpApiServiceImplForEt(CpConfigStorage configStorage) {
		super(configStorage);
	}
}
