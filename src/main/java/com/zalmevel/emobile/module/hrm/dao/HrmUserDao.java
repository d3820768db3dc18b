/*
 * MyBatis mapper for directory persons. A person is found by row id, by base user id, or by the
 * account openid userId; the last two lookups are scoped to a tenant. The other methods match
 * persons on a configurable field, change status in bulk and return id-name pairs.
 */
package com.zalmevel.emobile.module.hrm.dao;

import com.zalmevel.emobile.module.hrm.entity.HrmUserEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 通讯录人员
 */
@Mapper
public interface HrmUserDao {

	/**
	 * 未删除人员，tenantId为空时查所有租户
	 */
	List<HrmUserEntity> getHrmUserByTenantIdForCache(@Param("tenantId") String tenantId) throws Exception;

	/**
	 * 按匹配字段查找未删除人员：1 账号 2 登录名 3 手机 4 邮箱
	 */
	List<HrmUserEntity> isExistUserBySycnField(@Param("value") String value, @Param("matchUserField") Integer matchUserField,
			@Param("tenantId") String tenantId) throws Exception;

	/**
	 * Looks up by row id, with no tenant filter.
	 */
	HrmUserEntity queryObject(String id) throws Exception;

	HrmUserEntity queryByBaseUserId(@Param("baseUserId") String baseUserId, @Param("tenantId") String tenantId) throws Exception;

	HrmUserEntity queryByUserId(@Param("userId") String userId, @Param("tenantId") String tenantId) throws Exception;

	/**
	 * Takes row ids, with no tenant filter.
	 */
	List<HrmUserEntity> queryListByIds(@Param("ids") List<String> ids) throws Exception;

	int save(HrmUserEntity user) throws Exception;

	/**
	 * 按id修改非null字段，""会清空字段
	 */
	int update(HrmUserEntity user) throws Exception;

	/**
	 * Sets one status on every listed row id.
	 */
	int updateStatusBatch(@Param("ids") List<String> ids, @Param("status") int status) throws Exception;

	/**
	 * id(账号)、name列表
	 */
	List<Map<String, Object>> getUserIdAndNameListByIds(@Param("ids") List<String> ids, @Param("tenantId") String tenantId) throws Exception;
}
