/*
 * Service facade for sync state, person-to-account links and task settings. Method names and
 * parameters match HrmUserSyncDao, but the writes return void instead of row counts.
 */
package com.zalmevel.emobile.module.hrm.service;

import com.zalmevel.emobile.module.hrm.entity.HrmUserAccountEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmUserSyncCondEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmUserSyncSetEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmUserSyncStateEntity;

import java.util.List;

/**
 * 通讯录同步：同步状态、同步设置及人员与外部系统的关联
 */
public interface HrmUserSyncService {

	/**
	 * 租户的同步状态，2 同步中 3 已结束，没有时为null
	 */
	Integer getHrmSyncStateByTenantId(String tenantId) throws Exception;

	/**
	 * Changes an existing tenant's status; insertSyncState is what creates or replaces the row.
	 */
	void updateSyncState(String tenantId, int status) throws Exception;

	void insertSyncState(HrmUserSyncStateEntity state) throws Exception;

	List<HrmUserAccountEntity> getHrmUserAccountByOutsysId(String outsysId, String tenantId) throws Exception;

	/**
	 * Removes the links of the listed persons to one outside system.
	 */
	void batchDeleteUserCountInSysInfo(String outsysId, List<String> hrmUserIds, String tenantId) throws Exception;

	void batchSaveUserCount(List<HrmUserAccountEntity> list) throws Exception;

	HrmUserSyncSetEntity getSyncSetByTaskId(String taskId) throws Exception;

	List<HrmUserSyncCondEntity> getSyncCondListByOutsysId(String outsysId, String tenantId) throws Exception;
}
