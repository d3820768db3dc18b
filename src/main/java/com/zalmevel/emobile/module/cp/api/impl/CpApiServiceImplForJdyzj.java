/*
 * Passes the config to AbstractCpApiServiceImpl and overrides no operation, so every call is
 * inherited.
 */
package com.zalmevel.emobile.module.cp.api.impl;

import com.zalmevel.emobile.module.cp.api.config.CpConfigStorage;

/**
 * 简道云之家(cp_type 8)，未实现的接口由基类抛出CpErrorException
 */
public class CpApiServiceImplForJdyzj extends AbstractCpApiServiceImpl {

	public CpApiServiceImplForJdyzj(CpConfigStorage configStorage) {
		super(configStorage);
	}
}
