/*
 * Per-tenant handwriting-signature setting: save and get both take the acting user and the tenant,
 * and answer with R.
 */
package com.zalmevel.emobile.module.sys.service;

import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.module.sys.vo.SysSignSettingVo;

/**
 * 手写签批设置，按租户保存
 */
public interface SysSignSettingService {

	public R save(SysSignSettingVo vo, String userId, String tenantId) throws Exception;

	public R get(String userId, String tenantId) throws Exception;
}
