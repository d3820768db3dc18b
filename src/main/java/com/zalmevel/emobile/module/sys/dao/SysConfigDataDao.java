/*
 * MyBatis mapper that reads every system configuration row, each a dataTag and dataValue pair,
 * with no filter.
 */
package com.zalmevel.emobile.module.sys.dao;

import com.zalmevel.emobile.module.sys.entity.SysConfigDataEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>系统配置数据dao</p>
 *
 */
@Mapper
public interface SysConfigDataDao {

	List<SysConfigDataEntity> queryList();
}
