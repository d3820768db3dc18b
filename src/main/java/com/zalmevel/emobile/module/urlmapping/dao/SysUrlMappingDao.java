/*
 * MyBatis mapper for url mapping rows; the insert, update and delete methods return affected row
 * counts, so 0 means no row matched.
 */
package com.zalmevel.emobile.module.urlmapping.dao;

import com.zalmevel.emobile.module.urlmapping.entity.SysUrlMappingEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * url转换
 */
@Mapper
public interface SysUrlMappingDao {

	int addSysUrlMapping(SysUrlMappingEntity sysUrlMapping);

	int addSysUrlMappings(List<SysUrlMappingEntity> list);

	int deleteAllSysUrlMapping();

	/**
	 * urlType为1时只删除该集成系统的
	 */
	int deleteSysUrlMappingByUrlType(@Param("urlType") Integer urlType, @Param("outsysId") String outsysId);

	/**
	 * Takes the ids as a list, while the service method takes them as one comma-separated string.
	 */
	int deleteSysUrlMappings(List<String> ids);

	int updateSysUrlMapping(SysUrlMappingEntity sysUrlMapping);

	/**
	 * 按优先级排序
	 */
	List<SysUrlMappingEntity> getSysUrlMapping(Integer urlType);

	/**
	 * 集成系统(urlType为1)的转换，按优先级排序
	 */
	List<SysUrlMappingEntity> getEcSysUrlMapping(String outsysId);
}
