/*
 * MyBatis mapper for file records: it fetches one record by id, or deletes by id and returns the
 * number of rows removed.
 */
package com.zalmevel.emobile.module.sys.dao;

import com.zalmevel.emobile.module.sys.entity.SysBaseFileEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>系统文件dao</p>
 *
 */
@Mapper
public interface SysBaseFileDao {

	SysBaseFileEntity queryObject(String id);

	int delete(String id);
}
