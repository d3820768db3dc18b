/*
 * MyBatis mapper that inserts client report entries and lists them from a filter map, with
 * queryTotal giving the count for that same map.
 */
package com.zalmevel.emobile.module.log.dao;

import com.zalmevel.emobile.module.log.entity.ClientReportLogEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>客户端上报日志dao</p>
 *
 */
@Mapper
public interface ClientReportLogDao {

	int save(ClientReportLogEntity entity);

	List<ClientReportLogEntity> queryList(Map<String, Object> params);

	int queryTotal(Map<String, Object> params);
}
