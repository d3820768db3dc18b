/*
 * MyBatis mapper for localization settings, where each record is read and deleted by a funtype and
 * targetid pair; update and save take a whole entity.
 */
package com.zalmevel.emobile.module.sys.dao;

import com.zalmevel.emobile.module.sys.entity.SysLocalizationEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface SysLocalizationDao {

	
	/**
	 * 获取本地化配置
	 * 
	 * @return SysLocalizationEntity
	 * @throws Exception
	 */
	SysLocalizationEntity getLocalization(@Param("funtype") int funtype, @Param("targetid") String targetid) throws Exception;
	
	/**
	 * 更新配置
	 * @param settingEntity
	 * @return
	 * @throws Exception
	 */
	int update(SysLocalizationEntity settingEntity) throws Exception;
	
	void save(SysLocalizationEntity settingEntity) throws Exception;

	int delete(@Param("funtype") int funtype, @Param("targetid") String targetid) throws Exception;
}
