/*
 * Thin layer over HrmUserSyncDao for user sync: reading and setting a tenant's sync state, reading
 * sync settings and conditions, and listing, deleting and saving the account links kept per
 * integration system. Every method passes its arguments straight to the DAO, except the two batch
 * writes, which first drop null or empty input.
 */
package com.zalmevel.emobile.module.hrm.service.impl;

import com.zalmevel.emobile.module.hrm.dao.HrmUserSyncDao;
import com.zalmevel.emobile.module.hrm.entity.HrmUserAccountEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmUserSyncCondEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmUserSyncSetEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmUserSyncStateEntity;
import com.zalmevel.emobile.module.hrm.service.HrmUserSyncService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class HrmUserSyncServiceImpl implements HrmUserSyncService {

	@Resource
	private HrmUserSyncDao hrmUserSyncDao;

	@Override
	public Integer getHrmSyncStateByTenantId(String tenantId) throws Exception {
		return hrmUserSyncDao.getHrmSyncStateByTenantId(tenantId);
	}

	@Override
	public void updateSyncState(String tenantId, int status) throws Exception {
		hrmUserSyncDao.updateSyncState(tenantId, status);
	}

	@Override
	public void insertSyncState(HrmUserSyncStateEntity state) throws Exception {
		hrmUserSyncDao.insertSyncState(state);
	}

	@Override
	public List<HrmUserAccountEntity> getHrmUserAccountByOutsysId(String outsysId, String tenantId) throws Exception {
		return hrmUserSyncDao.getHrmUserAccountByOutsysId(outsysId, tenantId);
	}

	@Override
	public void batchDeleteUserCountInSysInfo(String outsysId, List<String> hrmUserIds, String tenantId) throws Exception {
		// Null or empty id lists return without calling the DAO, so nothing is deleted for them.
		if (hrmUserIds != null && hrmUserIds.size() > 0) {
			hrmUserSyncDao.batchDeleteUserCountInSysInfo(outsysId, hrmUserIds, tenantId);
		}
	}

	@Override
	public void batchSaveUserCount(List<HrmUserAccountEntity> list) throws Exception {
		// A null or empty list saves nothing and makes no DAO call.
		if (list != null && list.size() > 0) {
			hrmUserSyncDao.batchSaveUserCount(list);
		}
	}

	@Override
	public HrmUserSyncSetEntity getSyncSetByTaskId(String taskId) throws Exception {
		return hrmUserSyncDao.getSyncSetByTaskId(taskId);
	}

	@Override
	public List<HrmUserSyncCondEntity> getSyncCondListByOutsysId(String outsysId, String tenantId) throws Exception {
		return hrmUserSyncDao.getSyncCondListByOutsysId(outsysId, tenantId);
	}
}
