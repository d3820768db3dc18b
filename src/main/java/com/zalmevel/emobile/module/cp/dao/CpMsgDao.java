package com.zalmevel.emobile.module.cp.dao;

import com.zalmevel.emobile.module.cp.entity.CpMsgEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>企业消息推送记录，表em_cp_msg</p>
 *
 */
@Mapper
public interface CpMsgDao {

	int updateImmsgid(CpMsgEntity cpMsg);
}
