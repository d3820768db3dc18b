/*
 * MyBatis mapper for tenant-defined person fields and each person's values, which are read as maps
 * and written one tag at a time.
 */
package com.zalmevel.emobile.module.hrm.dao;

import com.zalmevel.emobile.module.hrm.entity.HrmUserAttrEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 人员自定义字段
 */
@Mapper
public interface HrmUserAttrDao {

	/**
	 * Returns the field definitions of one tenant, not any person's values.
	 */
	List<HrmUserAttrEntity> listAttrsByTenantId(String tenantId) throws Exception;

	/**
	 * 人员的自定义字段值，key为attr_tag、attr_value
	 */
	List<Map<String, Object>> listUserAttrs(String hrmUserId) throws Exception;

	/**
	 * Removes every stored field value of one person.
	 */
	int deleteValuesByUserId(String hrmUserId) throws Exception;

	/**
	 * 保存租户下已定义字段tag的取值
	 */
	int saveValue(@Param("hrmUserId") String hrmUserId, @Param("tag") String tag, @Param("value") String value,
			@Param("tenantId") String tenantId) throws Exception;
}
