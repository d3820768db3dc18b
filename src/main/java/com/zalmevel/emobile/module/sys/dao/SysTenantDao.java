/*
 * MyBatis mapper that loads one tenant record by its id.
 */
package com.zalmevel.emobile.module.sys.dao;

import com.zalmevel.emobile.module.sys.entity.SysTenantEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>租户dao</p>
 *
 */
@Mapper
public interface SysTenantDao {

	SysTenantEntity queryObject(String id);
}
