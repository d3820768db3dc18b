/*
 * MyBatis mapper for em_cp_agent: looks up an agent by its id, or finds one agent for a given
 * platform type.
 */
package com.zalmevel.emobile.module.cp.dao;

import com.zalmevel.emobile.module.cp.entity.CpAgentEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>企业应用，表em_cp_agent</p>
 *
 */
@Mapper
public interface CpAgentDao {

	CpAgentEntity queryObject(@Param("id") String id);

	/**
	 * 指定平台类型的企业下的第一个应用
	 */
	CpAgentEntity queryFirstByCpType(@Param("cpType") int cpType);
}
