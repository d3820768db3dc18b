/*
 * Service contract for the log module. It writes logs and records downloads, online sessions and
 * agent entries, then serves paged lists, exports and statistics over them. Paged lists return
 * total together with the rows of the page. Day ranges include the end day, and online counts can
 * be narrowed to one module.
 */
package com.zalmevel.emobile.module.log.service;

import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.module.log.entity.AccessLogEntity;
import com.zalmevel.emobile.module.log.entity.ErrorLogEntity;
import com.zalmevel.emobile.module.log.entity.ManageLogEntity;
import com.zalmevel.emobile.module.log.entity.OperationLogEntity;
import com.zalmevel.emobile.module.log.vo.AccessLogSerachVo;
import com.zalmevel.emobile.module.log.vo.AgentAccessVo;
import com.zalmevel.emobile.module.log.vo.InlineUserQueryVo;
import com.zalmevel.emobile.module.log.vo.ManageLogSerachVo;
import com.zalmevel.emobile.module.log.vo.OnlineRecordVo;
import com.zalmevel.emobile.module.sys.entity.SysBaseFileEntity;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>日志：写入与查询统计</p>
 *
 */
public interface LogService {

	/**
	 * Inserts the entity, first giving it a generated id when its id is blank; the other send
	 * overloads do the same for their own log types.
	 */
	void send(OperationLogEntity log) throws Exception;

	void send(ErrorLogEntity log) throws Exception;

	void send(ManageLogEntity log) throws Exception;

	void send(AccessLogEntity log) throws Exception;

	/**
	 * 文件下载日志
	 */
	void doFileDownloadLog(SysBaseFileEntity baseFile, SysBaseUserEntity baseUser, HttpServletRequest request) throws Exception;

	/**
	 * 在线记录，客户端信息取自请求参数
	 */
	void doOnlineRecord(SysBaseUserEntity user, HttpServletRequest request) throws Exception;

	/**
	 * 进入应用记录
	 */
	R accessAgent(AgentAccessVo vo, String ip, String accessToken, String baseUserId, String tenantId) throws Exception;

	/**
	 * 操作日志或错误日志，按entityClass
	 */
	List<?> queryList(Map<String, Object> params, Class<?> entityClass) throws Exception;

	/**
	 * Returns total and loglist for the tenant's access logs, paged by the vo's pagenum and
	 * pagesize; a null vo applies only the tenant filter.
	 */
	Map<String, Object> queryAccessLogList(AccessLogSerachVo vo, String tenantId) throws Exception;

	List<AccessLogEntity> queryAllAccessLogList(AccessLogSerachVo vo, String tenantId) throws Exception;

	/**
	 * 人员所在部门，行中name为部门名称
	 */
	List<Map<String, Object>> showDeptNameList(String hrmUserId, String tenantId) throws Exception;

	/**
	 * Resolves the cp user to its bound base user's organisation record and returns that user's
	 * departments, or an empty list when either lookup finds nothing.
	 */
	List<Map<String, Object>> showDeptNameListForCp(String cpUserId) throws Exception;

	/**
	 * Pages the tenant's management logs; vo must be non-null, and each row's datainfo gets the
	 * AuditLogUtil.isManageLogDiff result appended.
	 */
	Map<String, Object> queryManageLoglist(ManageLogSerachVo vo, String tenantId) throws Exception;

	/**
	 * Unpaged management log rows for the given filters, without the datainfo suffix; blank start
	 * or end times are stored as null.
	 */
	List<Map<String, Object>> exportManageLoglist(String startTime, String endTime, String baseUserId, Integer type1,
			Integer type2, Integer type3, String tenantId) throws Exception;

	/**
	 * 按天统计登录人数
	 */
	R countLoginOfChart(int cpType, Date startTime, Date endTime) throws Exception;

	/**
	 * 时间段内登录过（isuse=1）或未登录过（0）的人员
	 */
	R countLoginOfQueryDetail(Date startTime, Date endTime, int cpType, Integer isuse, Integer deptid, Integer fetchChild,
			Integer pagenum, Integer pagesize) throws Exception;

	List<Map<String, Object>> countLoginOfQueryDetailForExport(Date startTime, Date endTime, int cpType, Integer isuse,
			Integer deptid, Integer fetchChild) throws Exception;

	/**
	 * 应用使用统计，agentlist：name、in_count、use_count、total_count
	 */
	R countAgentOfList(String name, String tenantId) throws Exception;

	R countAgentOfChart(Date startTime, Date endTime, Integer agentid, String tenantId) throws Exception;

	/**
	 * 在线人员：登录令牌仍有效的登录
	 */
	R inlineUser(InlineUserQueryVo vo, String tenantId) throws Exception;

	List<Map<String, Object>> exportInlineUser(InlineUserQueryVo vo, String tenantId) throws Exception;

	/**
	 * Counts distinct users online on queryDay, which is parsed with TimeUtils.DATE_PATTERN and
	 * means today when blank, counting only records in moduleType's module.
	 */
	int onlineUserCount(Integer moduleType, String queryDay) throws Exception;

	int onlineUserCountToday(Integer moduleType) throws Exception;

	int onlineUserCountYesterday(Integer moduleType) throws Exception;

	/**
	 * 在线人数峰值，module为CpTypeUtil.cpType2ModuleStr所得模块
	 */
	int onlineUserMaxCount(String module, String queryDay) throws Exception;

	int onlineUserMaxCountToday(String module) throws Exception;

	int onlineUserMaxCountYesterday(String module) throws Exception;

	/**
	 * 当天按小时的在线人数（模块内）
	 */
	List<Map<String, Object>> getOnlineUserChartToday(String module, Integer moduleType, Date startTime, Date endTime) throws Exception;

	/**
	 * 按天的在线人数（模块内）
	 */
	List<Map<String, Object>> getOnlineUserChart(String module, Integer moduleType, Date startTime, Date endTime) throws Exception;

	/**
	 * Pages audit logs with the management-log filters; data_info gets a marker when the sign no
	 * longer matches, and fun_type holds the joined type name.
	 */
	Map<String, Object> queryAuditLoglist(ManageLogSerachVo vo, SysBaseUserEntity user) throws Exception;

	List<Map<String, Object>> exportAuditLoglist(String startTime, String endTime, String baseUserId, Integer type1,
			Integer type2, Integer type3, SysBaseUserEntity user, String tenantId) throws Exception;

	/**
	 * Pages online records of the caller's tenant and adds company_name and dept_name to each row.
	 */
	Map<String, Object> queryOnlineRecord(OnlineRecordVo vo, SysBaseUserEntity user) throws Exception;

	/**
	 * 在线记录导出，值为显示文字
	 */
	List<Map<String, Object>> queryOnlineRecordList(OnlineRecordVo vo, SysBaseUserEntity user) throws Exception;
}
