/*
 * MyBatis mapper for em_cp_tag that finds a tag by row id, or by its platform id within a corp or
 * tenant.
 */
package com.zalmevel.emobile.module.cp.dao;

import com.zalmevel.emobile.module.cp.entity.CpTagEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>企业标签，表em_cp_tag</p>
 *
 */
@Mapper
public interface CpTagDao {

	CpTagEntity queryObject(@Param("id") String id);

	/**
	 * cpCorpId为空时在租户的所有企业中查找
	 */
	CpTagEntity queryByOpenId(@Param("openId") String openId, @Param("cpCorpId") String cpCorpId, @Param("tenantId") String tenantId);
}
