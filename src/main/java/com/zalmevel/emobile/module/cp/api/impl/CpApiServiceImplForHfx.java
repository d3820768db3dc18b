/*
 * Wraps AbstractCpApiServiceImpl with this corp config and adds no overrides; all calls use
 * inherited behaviour.
 */
package com.zalmevel.emobile.module.cp.api.impl;

import com.zalmevel.emobile.module.cp.api.config.CpConfigStorage;

/**
 * 嗨翻信(cp_type 21)，未实现的接口由基类抛出CpErrorException
 */
public class CpApiServiceImplForHfx extends AbstractCpApiServiceImpl {

	public CpApiServiceImplForHfx(CpConfigStorage configStorage) {
		super(configStorage);
	}
}
