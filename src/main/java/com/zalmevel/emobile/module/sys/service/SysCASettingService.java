/*
 * Service contract for CA integration: save stores the submitted settings and get reads them back,
 * both answering with R.
 */
package com.zalmevel.emobile.module.sys.service;

import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.module.sys.vo.SysCASettingVo;

/**
 * CA集成设置
 */
public interface SysCASettingService {

	public R save(SysCASettingVo vo) throws Exception;

	/**
	 * 设置与可见范围，每次读取内容一致（用于签名）
	 */
	public R get() throws Exception;
}
