/*
 * MyBatis mapper for em_cp_user. It looks up corp users by row id, base user id or platform open
 * id, and lists a corp's open ids or the users behind several base user ids.
 */
package com.zalmevel.emobile.module.cp.dao;

import com.zalmevel.emobile.module.cp.entity.CpUserEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>企业用户，表em_cp_user</p>
 *
 */
@Mapper
public interface CpUserDao {

	CpUserEntity queryObject(@Param("id") String id);

	/**
	 * 基础用户对应的企业用户，优先未删除的
	 */
	CpUserEntity queryByBaseUserId(@Param("baseUserId") String baseUserId);

	/**
	 * cpCorpId为空时在租户的所有企业中查找
	 */
	CpUserEntity queryByOpenId(@Param("openId") String openId, @Param("cpCorpId") String cpCorpId, @Param("tenantId") String tenantId);

	/**
	 * 企业下所有未删除用户的openUserId
	 */
	List<String> getAllOpenUserId(@Param("cpCorpId") String cpCorpId);

	/**
	 * 基础用户id对应的企业用户
	 */
	List<CpUserEntity> getCpUsers(@Param("userIds") String[] userIds);
}
