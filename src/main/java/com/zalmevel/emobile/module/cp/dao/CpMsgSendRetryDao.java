/*
 * MyBatis mapper for message send retry records, adding to the inherited BaseDao operations one
 * query that takes a cutoff date and a retry count.
 */
package com.zalmevel.emobile.module.cp.dao;

import com.zalmevel.emobile.api.dao.BaseDao;
import com.zalmevel.emobile.module.cp.entity.CpMsgSendRetryEntity;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface CpMsgSendRetryDao extends BaseDao<CpMsgSendRetryEntity> {

    /**
     * CpMsgSendRetryTask passes now minus the configured delay and the configured maximum retry
     * count.
     */
    List<CpMsgSendRetryEntity> queryByTimeAndRetryCount(@Param("date") Date date, @Param("retryCount") int retryCount) throws Exception;
}
