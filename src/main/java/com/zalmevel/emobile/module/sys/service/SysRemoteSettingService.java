/*
 * Declares writing and reading the remote setting through doSet and doGet, both wrapped in R, plus
 * a per-tenant lookup of remote rights.
 */
package com.zalmevel.emobile.module.sys.service;

import com.zalmevel.emobile.api.service.BaseService;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.module.sys.entity.SysRemoteRightEntity;
import com.zalmevel.emobile.module.sys.entity.SysRemoteSettingEntity;
import com.zalmevel.emobile.module.sys.vo.SysRemoteSettingVo;

import java.util.List;

public interface SysRemoteSettingService extends BaseService<SysRemoteSettingEntity>{
	
	public R doSet(SysRemoteSettingVo vo) throws Exception;
	
	
	public R doGet() throws Exception;
	
	/**
	 * This is the only method here that takes a tenant id explicitly.
	 */
	public List<SysRemoteRightEntity> queryRightList(String tenantId) throws Exception;
}
