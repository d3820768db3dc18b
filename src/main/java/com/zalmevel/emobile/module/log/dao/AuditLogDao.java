/*
 * MyBatis mapper for audit log rows: it inserts an AuditLogEntity, lists matching rows as column
 * maps, and counts rows for the same filter map.
 */
package com.zalmevel.emobile.module.log.dao;

import com.zalmevel.emobile.module.log.entity.AuditLogEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>审计日志dao</p>
 *
 */
@Mapper
public interface AuditLogDao {

	void addAuditLog(AuditLogEntity audit);

	/**
	 * 条件：start_time、end_time、base_user_id、type1~3，分页offset、limit；行含操作人user_name、user_loginid
	 */
	List<Map<String, Object>> queryAuditLogList(Map<String, Object> params);

	int countAuditLog(Map<String, Object> params);
}
