/*
 * MyBatis mapper for em_cp_dept that finds a department by row id, or by its platform id within a
 * corp or tenant.
 */
package com.zalmevel.emobile.module.cp.dao;

import com.zalmevel.emobile.module.cp.entity.CpDeptEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>企业部门，表em_cp_dept</p>
 *
 */
@Mapper
public interface CpDeptDao {

	CpDeptEntity queryObject(@Param("id") String id);

	/**
	 * cpCorpId为空时在租户的所有企业中查找
	 */
	CpDeptEntity queryByOpenId(@Param("openId") String openId, @Param("cpCorpId") String cpCorpId, @Param("tenantId") String tenantId);
}
