package com.zalmevel.emobile.module.cp.api.impl;

import com.zalmevel.emobile.module.cp.api.config.CpConfigStorage;

/**
 * 企业微信(cp_type 1)，未实现的接口由基类抛出CpErrorException
 */
public class CpApiServiceImplForWx extends AbstractCpApiServiceImpl {

	public CpApiServiceImplForWx(CpConfigStorage configStorage) {
		super(configStorage);
	}
}
