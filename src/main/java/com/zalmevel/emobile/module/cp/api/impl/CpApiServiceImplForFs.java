/*
 * Only hands the config to AbstractCpApiServiceImpl; no operation is overridden, so all behaviour
 * is inherited.
 */
package com.zalmevel.emobile.module.cp.api.impl;

import com.zalmevel.emobile.module.cp.api.config.CpConfigStorage;

/**
 * cp_type 23，未实现的接口由基类抛出CpErrorException
 */
public class CpApiServiceImplForFs extends AbstractCpApiServiceImpl {

	public CpApiServiceImplForFs(CpConfigStorage configStorage) {
		super(configStorage);
	}
}
