package com.zalmevel.emobile.module.cp.service;

import com.zalmevel.emobile.module.cp.entity.CpUserAccountEntity;

/**
 * 企业用户同步
 */
public interface CpSyncService {

	/**
	 * 建立企业用户与集成系统账号的关联，替换该用户在该集成系统下已有的关联
	 */
	public void addRelevanceService(CpUserAccountEntity account, String cpCorpId) throws Exception;
}
