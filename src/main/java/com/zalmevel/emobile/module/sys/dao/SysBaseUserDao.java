package com.zalmevel.emobile.module.sys.dao;

import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>系统基础用户dao</p>
 *
 */
@Mapper
public interface SysBaseUserDao {

	SysBaseUserEntity queryObject(String id);

	/**
	 * 保存用户选择的app、pc、web主题
	 */
	int updateTheme(SysBaseUserEntity user);
}
