/*
 * Rebinds a corp member to an account of an outside system inside one transaction. Existing links
 * for the same outsysId and cpUserId are read first, so their id-conversion cache entries can be
 * cleared while the rows can still be found. They are then deleted and the new link is inserted.
 * An exception rolls back the database steps together.
 */
package com.zalmevel.emobile.module.cp.service.impl;

import com.zalmevel.emobile.core.util.CpIdConvertUtils;
import com.zalmevel.emobile.module.cp.dao.CpUserSyncDao;
import com.zalmevel.emobile.module.cp.entity.CpUserAccountEntity;
import com.zalmevel.emobile.module.cp.service.CpSyncService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 企业用户同步
 */
@Service
public class CpSyncServiceImpl implements CpSyncService {

	@Autowired
	private CpUserSyncDao cpUserSyncDao;

	@Transactional
	@Override
	public void addRelevanceService(CpUserAccountEntity account, String cpCorpId) throws Exception {
		// 清除原有关联的缓存后删除
		for (CpUserAccountEntity old : this.cpUserSyncDao.getCpUserAccountByOutsysIdAndCpUserIdForCleanCache(account.getOutsysId(), account.getCpUserId())) {
			CpIdConvertUtils.clearAuthFieldConvertCache(cpCorpId, old.getOutsysId(), old.getCpUserId(), old.getOutsysUserId(), null);
		}
		this.cpUserSyncDao.deleteRelevanceOfCpUserId(account.getOutsysId(), account.getCpUserId());
		this.cpUserSyncDao.addRelevanceOfUser(account);
		// Cleared again with the new outsysUserId, which the loop above does not reach when it
		// differs from every old one.
		CpIdConvertUtils.clearAuthFieldConvertCache(cpCorpId, account.getOutsysId(), account.getCpUserId(), account.getOutsysUserId(), null);
	}
}
