/*
 * MyBatis mapper for person-to-department rows. Its saveBatch default method replaces each listed
 * person's relations by deleting them and then inserting the list.
 */
package com.zalmevel.emobile.module.hrm.dao;

import com.zalmevel.emobile.module.hrm.entity.HrmDeptUserEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 部门人员关系
 */
@Mapper
public interface HrmDeptUserDao {

	/**
	 * 以list替换其中人员的所有部门关系
	 */
	default void saveBatch(List<HrmDeptUserEntity> list) throws Exception {
		if (list == null || list.isEmpty()) {
			return;
		}
		List<String> userIds = new ArrayList<String>();
		for (HrmDeptUserEntity e : list) {
			// Collects distinct person ids in first-seen order: rows (u1,d1), (u1,d2) and (u2,d1)
			// give [u1, u2].
			if (!userIds.contains(e.getHrmUserId())) {
				userIds.add(e.getHrmUserId());
			}
		}
		// No transaction is declared here, so whether the delete and the insert succeed or fail
		// together depends on the caller.
		deleteByUserIds(userIds);
		insertBatch(list);
	}

	int insertBatch(List<HrmDeptUserEntity> list) throws Exception;

	int deleteByUserIds(@Param("userIds") List<String> userIds) throws Exception;

	int deleteByDeptIds(@Param("deptIds") List<String> deptIds) throws Exception;

	/**
	 * 人员所在的未删除部门id
	 */
	List<String> listDeptIdsByUserId(String hrmUserId) throws Exception;

	/**
	 * 部门下未删除人员id
	 */
	List<String> listUserIdsByDeptId(String hrmDeptId) throws Exception;
}
