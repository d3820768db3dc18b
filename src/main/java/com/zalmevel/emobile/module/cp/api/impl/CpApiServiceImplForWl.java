/*
 * Constructor only: the config goes to AbstractCpApiServiceImpl and every operation is inherited
 * unchanged.
 */
package com.zalmevel.emobile.module.cp.api.impl;

import com.zalmevel.emobile.module.cp.api.config.CpConfigStorage;

/**
 * 网蕾移动平台(cp_type 22)，未实现的接口由基类抛出CpErrorException
 */
public class CpApiServiceImplForWl extends AbstractCpApiServiceImpl {

	public CpApiServiceImplForWl(CpConfigStorage configStorage) {
		super(configStorage);
	}
}
