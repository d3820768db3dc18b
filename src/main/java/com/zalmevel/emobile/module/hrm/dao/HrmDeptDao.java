/*
 * MyBatis mapper for department rows. A department is found either by row id (queryObject,
 * queryListByIds) or by openid within a tenant (queryByDeptId). The ancestor path kept in
 * allParentIds is the prefix that listSubtreeIds and updateChildParentIds take as input.
 */
package com.zalmevel.emobile.module.hrm.dao;

import com.zalmevel.emobile.module.hrm.entity.HrmDeptEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 部门
 */
@Mapper
public interface HrmDeptDao {

	/**
	 * 与外部系统关联的未删除部门
	 */
	List<HrmDeptEntity> getHasSyncDeptList(@Param("outsysId") String outsysId, @Param("tenantId") String tenantId) throws Exception;

	/**
	 * 人员所在的、与外部系统关联的部门
	 */
	HrmDeptEntity getEverOaDeptId(@Param("hrmUserId") String hrmUserId, @Param("outsysId") String outsysId,
			@Param("tenantId") String tenantId) throws Exception;

	HrmDeptEntity queryObject(String id) throws Exception;

	/**
	 * Looks a department up by openid within a tenant; department creation, moves and path
	 * building all rely on it.
	 */
	HrmDeptEntity queryByDeptId(@Param("deptId") Long deptId, @Param("tenantId") String tenantId) throws Exception;

	List<HrmDeptEntity> queryListByIds(@Param("ids") List<String> ids) throws Exception;

	/**
	 * 直接下级(未删除)
	 */
	List<HrmDeptEntity> listByParentId(@Param("parentId") Long parentId, @Param("tenantId") String tenantId) throws Exception;

	/**
	 * 本部门及所有下级部门的id
	 */
	List<String> listSubtreeIds(@Param("id") String id, @Param("prefix") String prefix, @Param("tenantId") String tenantId) throws Exception;

	/**
	 * HrmDeptServiceImpl adds one to this value for a new openid, and starts at 1 when it is null.
	 */
	Long getMaxDeptId(String tenantId) throws Exception;

	int save(HrmDeptEntity dept) throws Exception;

	/**
	 * 按id修改非空字段
	 */
	int update(HrmDeptEntity dept) throws Exception;

	/**
	 * 下级部门的上级路径前缀由oldPrefix改为newPrefix
	 */
	int updateChildParentIds(@Param("oldPrefix") String oldPrefix, @Param("newPrefix") String newPrefix,
			@Param("tenantId") String tenantId) throws Exception;

	/**
	 * Department deletion in HrmDeptServiceImpl passes status 3 here for a whole subtree at once.
	 */
	int updateStatusBatch(@Param("ids") List<String> ids, @Param("status") int status) throws Exception;

	/**
	 * id(openid)、name列表
	 */
	List<Map<String, Object>> getDeptIdAndNameListByIds(@Param("ids") List<String> ids, @Param("tenantId") String tenantId) throws Exception;
}
