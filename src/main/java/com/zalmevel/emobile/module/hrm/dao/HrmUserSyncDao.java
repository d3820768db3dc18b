/*
 * MyBatis mapper behind HrmUserSyncService. It covers three groups: one sync-state row per tenant,
 * the links between persons and outside-system accounts, and the sync settings and conditions that
 * drive a sync task.
 */
package com.zalmevel.emobile.module.hrm.dao;

import com.zalmevel.emobile.module.hrm.entity.HrmUserAccountEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmUserSyncCondEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmUserSyncSetEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmUserSyncStateEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 通讯录同步：同步状态、同步设置、人员关联
 */
@Mapper
public interface HrmUserSyncDao {

	/**
	 * Returns an Integer so that a tenant without a state row can get null.
	 */
	Integer getHrmSyncStateByTenantId(String tenantId) throws Exception;

	int updateSyncState(@Param("tenantId") String tenantId, @Param("status") int status) throws Exception;

	/**
	 * 替换租户的同步状态
	 */
	int insertSyncState(HrmUserSyncStateEntity state) throws Exception;

	List<HrmUserAccountEntity> getHrmUserAccountByOutsysId(@Param("outsysId") String outsysId, @Param("tenantId") String tenantId) throws Exception;

	/**
	 * Removes the links of the given persons to one outside system within one tenant.
	 */
	int batchDeleteUserCountInSysInfo(@Param("outsysId") String outsysId, @Param("hrmUserIds") List<String> hrmUserIds,
			@Param("tenantId") String tenantId) throws Exception;

	int batchSaveUserCount(List<HrmUserAccountEntity> list) throws Exception;

	HrmUserSyncSetEntity getSyncSetByTaskId(String taskId) throws Exception;

	List<HrmUserSyncCondEntity> getSyncCondListByOutsysId(@Param("outsysId") String outsysId, @Param("tenantId") String tenantId) throws Exception;
}
