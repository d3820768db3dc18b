/*
 * Ties the corp config to AbstractCpApiServiceImpl without overrides, so all operations come from
 * the base class.
 */
package com.zalmevel.emobile.module.cp.api.impl;

import com.zalmevel.emobile.module.cp.api.config.CpConfigStorage;

/**
 * 公众号(cp_type 0)，未实现的接口由基类抛出CpErrorException
 */
public class CpApiServiceImplForMp extends AbstractCpApiServiceImpl {

	public CpApiServiceImplForMp(CpConfigStorage configStorage) {
		super(configStorage);
	}
}
