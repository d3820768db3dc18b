/*
 * MyBatis mapper for integration system rows; the @Param names bind the two arguments of the id
 * list query, while the single-argument lookups need none.
 */
package com.zalmevel.emobile.module.integrate.dao;

import com.zalmevel.emobile.module.integrate.entity.IntegrateOutsysInfoEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>集成系统dao</p>
 *
 */
@Mapper
public interface IntegrateOutsysInfoDao {

	IntegrateOutsysInfoEntity queryObject(String id);

	/**
	 * 默认集成系统（正常状态）
	 */
	IntegrateOutsysInfoEntity queryDefault();

	/**
	 * 租户下正常状态的集成系统id，sysType为空时不限类型
	 */
	List<String> queryIdListByTenantIdAndSysType(@Param("tenantId") String tenantId, @Param("sysType") String sysType);
}
