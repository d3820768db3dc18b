/*
 * MyBatis mapper for em_cp_corp with one lookup, which returns a corp row by its primary id.
 */
package com.zalmevel.emobile.module.cp.dao;

import com.zalmevel.emobile.module.cp.entity.CpCorpEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>企业，表em_cp_corp</p>
 *
 */
@Mapper
public interface CpCorpDao {

	CpCorpEntity queryObject(@Param("id") String id);
}
