/*
 * MyBatis mapper for em_cp_user_account, the link between a corp user and an account in an
 * integrated system. It counts, lists, inserts and deletes links, and maps an integrated-system
 * user back to base user ids.
 */
package com.zalmevel.emobile.module.cp.dao;

import com.zalmevel.emobile.module.cp.entity.CpUserAccountEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>企业用户与集成系统账号的关联，表em_cp_user_account</p>
 *
 */
@Mapper
public interface CpUserSyncDao {

	/**
	 * 企业用户在集成系统下有效关联的数量
	 */
	int checkExistUserAccount(@Param("cpUserId") String cpUserId, @Param("outsysId") String outsysId);

	/**
	 * 集成系统账号关联的企业用户的基础用户id
	 */
	List<String> getBaseUserIdByOutSysUserPrimaryKey(@Param("outsysUserId") String outsysUserId, @Param("outsysId") String outsysId, @Param("cpCorpId") String cpCorpId);

	/**
	 * 企业用户在集成系统下的所有关联（任意状态）
	 */
	List<CpUserAccountEntity> getCpUserAccountByOutsysIdAndCpUserIdForCleanCache(@Param("outsysId") String outsysId, @Param("cpUserId") String cpUserId);

	/**
	 * Deletes the links between one corp user and one integrated system.
	 */
	int deleteRelevanceOfCpUserId(@Param("outsysId") String outsysId, @Param("cpUserId") String cpUserId);

	/**
	 * 新增关联，id为空时生成
	 */
	int addRelevanceOfUser(CpUserAccountEntity account);

	/**
	 * Lists links by integrated-system user id and system; unlike the lookup by base user id, it
	 * also takes a corp id.
	 */
	List<CpUserAccountEntity> getCpUserAccountByOutsysIdAndOutsysUserId(@Param("outsysUserId") String outSysUserId, @Param("outsysId") String outSysId, @Param("cpCorpId") String cpCorpId);

	/**
	 * Lists links for one base user in one integrated system.
	 */
	List<CpUserAccountEntity> getCpUserAccountByOutsysIdAndBaseUserId(@Param("baseUserId") String baseUserId, @Param("outsysId") String outSysId);
}
