/*
 * MyBatis mapper for translated values, each addressed by dataId, dataTag, tenantId and langTag.
 */
package com.zalmevel.emobile.module.sys.dao;

import com.zalmevel.emobile.module.sys.vo.SysLangDataVo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 多语言数据
 */
@Mapper
public interface SysLangDataDao {

	String getSetValue(@Param("dataId") String dataId, @Param("dataTag") String dataTag, @Param("tenantId") String tenantId,
			@Param("langTag") String langTag) throws Exception;

	/**
	 * Clears the values in every language for one data item, so calling it before saveBatch
	 * replaces the whole set.
	 */
	int deleteByDataId(@Param("dataId") String dataId, @Param("dataTag") String dataTag, @Param("tenantId") String tenantId) throws Exception;

	/**
	 * Inserts one row per list entry; every row shares the given dataId, dataTag and tenant.
	 */
	int saveBatch(@Param("dataId") String dataId, @Param("dataTag") String dataTag, @Param("tenantId") String tenantId,
			@Param("list") List<SysLangDataVo> list) throws Exception;
}
