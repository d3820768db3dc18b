/*
 * MyBatis mapper used by LogServiceImpl for every log kind except audit and client reports.
 * Operation, error, management and access logs are inserted as typed entities. Online records,
 * file downloads and agent accesses are inserted as plain maps keyed by column name. Every query
 * takes one filter map, and the service passes the same map to a list method and to its matching
 * count method.
 */
package com.zalmevel.emobile.module.log.dao;

import com.zalmevel.emobile.module.log.entity.AccessLogEntity;
import com.zalmevel.emobile.module.log.entity.ErrorLogEntity;
import com.zalmevel.emobile.module.log.entity.ManageLogEntity;
import com.zalmevel.emobile.module.log.entity.OperationLogEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>日志dao：操作、错误、管理、访问日志，在线记录，文件下载与应用访问记录</p>
 * <p>查询参数为Map，分页参数offset、limit</p>
 *
 */
@Mapper
public interface LogDao {

	int saveOperationLog(OperationLogEntity log);

	int saveErrorLog(ErrorLogEntity log);

	int saveManageLog(ManageLogEntity log);

	int saveAccessLog(AccessLogEntity log);

	/**
	 * Record maps are built by LogServiceImpl.params, so their keys are the names it uses, such as
	 * tenant_id, base_user_id and act_time.
	 */
	int saveOnlineRecord(Map<String, Object> record);

	int saveFileDownloadLog(Map<String, Object> record);

	int saveAgentAccess(Map<String, Object> record);

	List<OperationLogEntity> queryOperationLogList(Map<String, Object> params);

	List<ErrorLogEntity> queryErrorLogList(Map<String, Object> params);

	List<AccessLogEntity> queryAccessLogList(Map<String, Object> params);

	int countAccessLog(Map<String, Object> params);

	List<Map<String, Object>> queryManageLogList(Map<String, Object> params);

	int countManageLog(Map<String, Object> params);

	/**
	 * 按天登录人数：day、count
	 */
	List<Map<String, Object>> countLoginByDay(Map<String, Object> params);

	/**
	 * 时间段内登录过（isuse=1）或未登录过的用户
	 */
	List<Map<String, Object>> queryLoginUserList(Map<String, Object> params);

	int countLoginUser(Map<String, Object> params);

	List<Map<String, Object>> countAgentList(Map<String, Object> params);

	List<Map<String, Object>> countAgentByDay(Map<String, Object> params);

	List<Map<String, Object>> queryOnlineRecordList(Map<String, Object> params);

	int countOnlineRecord(Map<String, Object> params);

	/**
	 * 按format（%H、%H:00 或 %Y-%m-%d）分组的在线人员：time、cp_type、base_user_id，不重复
	 */
	List<Map<String, Object>> queryOnlineUserGroup(Map<String, Object> params);
}
