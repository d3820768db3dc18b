/*
 * MyBatis mapper that reads tags by openid, their member ids filtered to persons or departments,
 * and id-name pairs.
 */
package com.zalmevel.emobile.module.hrm.dao;

import com.zalmevel.emobile.module.hrm.entity.HrmTagEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 标签
 */
@Mapper
public interface HrmTagDao {

	/**
	 * Here tagId is the int openid, while listTagDataIds takes the tag id as a String.
	 */
	HrmTagEntity queryByTagId(@Param("tagId") int tagId, @Param("tenantId") String tenantId) throws Exception;

	/**
	 * 标签成员id，hrmDataType 1 人员 2 部门
	 */
	List<String> listTagDataIds(@Param("tagId") String tagId, @Param("hrmDataType") int hrmDataType) throws Exception;

	/**
	 * id(openid)、name列表
	 */
	List<Map<String, Object>> getTagIdAndNameListByIds(@Param("ids") List<String> ids, @Param("tenantId") String tenantId) throws Exception;
}
