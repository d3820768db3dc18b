/*
 * MyBatis mapper for base user rows: single lookup, insert, partial update, theme update, and a
 * batch status change.
 */
package com.zalmevel.emobile.module.sys.dao;

import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>系统基础用户dao</p>
 *
 */
@Mapper
public interface SysBaseUserDao {

	SysBaseUserEntity queryObject(String id);

	int save(SysBaseUserEntity user) throws Exception;

	/**
	 * 按id修改非null字段
	 */
	int update(SysBaseUserEntity user) throws Exception;

	/**
	 * Writes the same status to every id in the list in one statement and returns the number of
	 * rows changed.
	 */
	int updateStatusBatch(@Param("ids") List<String> ids, @Param("status") int status) throws Exception;

	/**
	 * 保存用户选择的app、pc、web主题
	 */
	int updateTheme(SysBaseUserEntity user);
}
