/*
 * Implements LogService on top of LogDao and AuditLogDao. Writes assign a generated id when blank
 * and build map records through params, which pairs alternating keys and values in order. Queries
 * build a filter map with helpers such as accessParams, manageParams and dayParams, and page adds
 * offset and limit. The DAO rows are then decorated in place with department paths from the
 * organisation cache, sign checks, type names or display labels. Online-user figures are grouped
 * in memory by countOnlineUserGroup. The online-now list is filtered against the access-token
 * cache and paged in memory by subPage.
 */
package com.zalmevel.emobile.module.log.service.impl;

import com.zalmevel.emobile.api.constant.LogTypeConsts;
import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.common.util.TimeUtils;
import com.zalmevel.emobile.common.util.WebUtils;
import com.zalmevel.emobile.core.util.AuditLogUtil;
import com.zalmevel.emobile.core.util.CpCacheUtil;
import com.zalmevel.emobile.core.util.CpTypeUtil;
import com.zalmevel.emobile.core.util.HrmCacheUtil;
import com.zalmevel.emobile.core.util.HrmIdConvertUtils;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.cp.entity.CpUserEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmDeptEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmUserEntity;
import com.zalmevel.emobile.module.log.dao.AuditLogDao;
import com.zalmevel.emobile.module.log.dao.LogDao;
import com.zalmevel.emobile.module.log.entity.AccessLogEntity;
import com.zalmevel.emobile.module.log.entity.AuditLogEntity;
import com.zalmevel.emobile.module.log.entity.ErrorLogEntity;
import com.zalmevel.emobile.module.log.entity.ManageLogEntity;
import com.zalmevel.emobile.module.log.entity.OperationLogEntity;
import com.zalmevel.emobile.module.log.service.LogService;
import com.zalmevel.emobile.module.log.vo.AccessLogSerachVo;
import com.zalmevel.emobile.module.log.vo.AgentAccessVo;
import com.zalmevel.emobile.module.log.vo.InlineUserQueryVo;
import com.zalmevel.emobile.module.log.vo.ManageLogSerachVo;
import com.zalmevel.emobile.module.log.vo.OnlineRecordVo;
import com.zalmevel.emobile.module.sys.entity.SysBaseFileEntity;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LogServiceImpl implements LogService {

	/**
	 * 访问日志中登录的operation
	 */
	public static final String OPERATION_LOGIN = "login";

	/**
	 * Marker that isAuditLogDiff returns, and that is appended to data_info, when a stored sign
	 * differs from the recomputed one.
	 */
	private static final String DIFF = "(数据篡改)";

	/**
	 * Display labels keyed by login_mode as text, used by queryOnlineRecordList; a mode without an
	 * entry gets an empty label.
	 */
	private static final Map<String, String> LOGIN_MODE_NAME = Map.of("1", "账号密码登录", "2", "短信验证码登录", "3", "扫码登录");

	/**
	 * Display labels keyed by client_type as text; a value without an entry, such as 5, exports as
	 * an empty string.
	 */
	private static final Map<String, String> CLIENT_TYPE_NAME = Map.of("1", "PC客户端", "2", "IOS客户端", "3", "安卓客户端", "4", "web版", "6", "鸿蒙客户端");

	@Autowired
	private LogDao logDao;

	@Autowired
	private AuditLogDao auditLogDao;

	/**
	 * Only a blank id is replaced, so an id set by the caller is kept; the row count returned by
	 * the DAO is not read.
	 */
	@Override
	public void send(OperationLogEntity log) throws Exception {
		if (StringUtils.isBlank(log.getId())) {
			log.setId(IdUtils.getUuidByJdk());
		}
		logDao.saveOperationLog(log);
	}

	@Override
	public void send(ErrorLogEntity log) throws Exception {
		if (StringUtils.isBlank(log.getId())) {
			log.setId(IdUtils.getUuidByJdk());
		}
		logDao.saveErrorLog(log);
	}

	@Override
	public void send(ManageLogEntity log) throws Exception {
		if (StringUtils.isBlank(log.getId())) {
			log.setId(IdUtils.getUuidByJdk());
		}
		logDao.saveManageLog(log);
	}

	@Override
	public void send(AccessLogEntity log) throws Exception {
		if (StringUtils.isBlank(log.getId())) {
			log.setId(IdUtils.getUuidByJdk());
		}
		logDao.saveAccessLog(log);
	}

	/**
	 * Both baseFile and baseUser are dereferenced directly and must be non-null; the IP comes from
	 * WebUtils.getIpAddr and create_time is the current time.
	 */
	@Override
	public void doFileDownloadLog(SysBaseFileEntity baseFile, SysBaseUserEntity baseUser, HttpServletRequest request) throws Exception {
		Map<String, Object> record = params("id", IdUtils.getUuidByJdk(), "tenant_id", baseUser.getTenantId(), "file_id", baseFile.getId(),
				"file_name", baseFile.getName(), "file_path", baseFile.getPath(), "base_user_id", baseUser.getId(),
				"base_user_name", baseUser.getUserName(), "ip", WebUtils.getIpAddr(request), "create_time", new Date());
		logDao.saveFileDownloadLog(record);
	}

	/**
	 * Numeric request parameters go through intParam, so a non-numeric cp_type, login_mode or
	 * client_type becomes null. A missing client_type falls back to the user's stored client type,
	 * and a missing cp_type is stored as -1.
	 */
	@Override
	public void doOnlineRecord(SysBaseUserEntity user, HttpServletRequest request) throws Exception {
		Integer cpType = intParam(request, "cp_type");
		Map<String, Object> record = params("id", IdUtils.getUuidByJdk(), "tenant_id", user.getTenantId(), "base_user_id", user.getId(),
				"base_user_name", user.getUserName(), "login_id", user.getLoginId(), "login_mode", intParam(request, "login_mode"),
				"client_type", ObjectUtils.defaultIfNull(intParam(request, "client_type"), user.getClientType()), "client_version", request.getParameter("client_version"),
				"client_model", request.getParameter("client_model"), "device_id", request.getParameter("device_id"),
				"lang_type", request.getParameter("lang_type"), "os_version", request.getParameter("os_version"),
				"ip", WebUtils.getIpAddr(request), "cp_type", cpType == null ? -1 : cpType, "act_time", new Date());
		logDao.saveOnlineRecord(record);
	}

	/**
	 * Returns R.ok() whenever the insert returns normally; an exception from the DAO reaches the
	 * caller.
	 */
	@Override
	public R accessAgent(AgentAccessVo vo, String ip, String accessToken, String baseUserId, String tenantId) throws Exception {
		logDao.saveAgentAccess(params("id", IdUtils.getUuidByJdk(), "tenant_id", tenantId, "agent_id", vo.getAgentid(),
				"agent_name", vo.getAgent_name(), "base_user_id", baseUserId, "access_token", accessToken, "ip", ip, "create_time", new Date()));
		return R.ok();
	}

	/**
	 * The class comparison is exact, so only ErrorLogEntity.class selects error logs; any other
	 * class, null included, returns operation logs.
	 */
	@Override
	public List<?> queryList(Map<String, Object> params, Class<?> entityClass) throws Exception {
		if (ErrorLogEntity.class.equals(entityClass)) {
			return logDao.queryErrorLogList(params);
		}
		return logDao.queryOperationLogList(params);
	}

	@Override
	public Map<String, Object> queryAccessLogList(AccessLogSerachVo vo, String tenantId) throws Exception {
		Map<String, Object> params = accessParams(vo, tenantId);
		if (vo != null) {
			page(params, vo.getPagenum(), vo.getPagesize());
		}
		List<AccessLogEntity> list = logDao.queryAccessLogList(params);
		// Each row's baseUserName is suffixed in place with the result of
		// AuditLogUtil.isAccessLogDiff before the page is returned.
		for (AccessLogEntity log : list) {
			String diff = AuditLogUtil.isAccessLogDiff(log);
			log.setBaseUserName(log.getBaseUserName() + diff);
		}
		// The count runs on the same map, so it also sees offset and limit when the query is
		// paged.
		return params("total", logDao.countAccessLog(params), "loglist", list);
	}

	/**
	 * Unpaged, and user names are returned as the DAO gives them, with no suffix added.
	 */
	@Override
	public List<AccessLogEntity> queryAllAccessLogList(AccessLogSerachVo vo, String tenantId) throws Exception {
		return logDao.queryAccessLogList(accessParams(vo, tenantId));
	}

	/**
	 * 人员所在部门：id、dept_id、name、path（各级上级部门名称/部门名称）
	 */
	@Override
	public List<Map<String, Object>> showDeptNameList(String hrmUserId, String tenantId) throws Exception {
		List<Map<String, Object>> list = new ArrayList<>();
		// A null result from the cache is treated as no departments, so the method returns an
		// empty list.
		List<String> deptIds = HrmCacheUtil.getMyDeptDataIdCache(hrmUserId, tenantId, true);
		for (String deptId : deptIds == null ? Collections.<String>emptyList() : deptIds) {
			HrmDeptEntity dept = HrmCacheUtil.getDeptCacheById(deptId, true);
			if (dept != null) {
				List<String> path = new ArrayList<>();
				// allParentIds is a comma-separated list of parent open ids, and each one must
				// parse as a long; a null value becomes an empty string, which split turns into no
				// elements. For example, parents 10 and 12 named A and B, above dept C, give the
				// path A/B/C.
				for (String openId : StringUtils.split(StringUtils.defaultString(dept.getAllParentIds()), ',')) {
					HrmDeptEntity parent = HrmCacheUtil.getDeptCacheByOpenId(Long.valueOf(openId), tenantId, true);
					// A parent missing from the cache is skipped, so the path leaves out that
					// level.
					if (parent != null) {
						path.add(parent.getDeptName());
					}
				}
				path.add(dept.getDeptName());
				list.add(params("id", dept.getId(), "dept_id", dept.getDeptId(), "name", dept.getDeptName(), "path", String.join("/", path)));
			}
		}
		return list;
	}

	/**
	 * 企业号人员所在部门：取其绑定的系统用户在组织架构中的部门
	 */
	@Override
	public List<Map<String, Object>> showDeptNameListForCp(String cpUserId) throws Exception {
		CpUserEntity cpUser = CpCacheUtil.getUserCacheById(cpUserId, true);
		// The hrm user is looked up in the cp user's tenant; showDeptNameList then uses the hrm
		// user's own tenant.
		HrmUserEntity hrmUser = cpUser == null ? null : HrmCacheUtil.getUserCacheByBaseUserId(cpUser.getBaseUserId(), cpUser.getTenantId(), true);
		return hrmUser == null ? new ArrayList<>() : showDeptNameList(hrmUser.getId(), hrmUser.getTenantId());
	}

	@Override
	public Map<String, Object> queryManageLoglist(ManageLogSerachVo vo, String tenantId) throws Exception {
		// vo must be non-null; tenantId is added separately because manageParams carries no
		// tenant.
		Map<String, Object> params = manageParams(vo.getStart_time(), vo.getEnd_time(), vo.getBase_user_id(), vo.getType1(),
				vo.getType2(), vo.getType3());
		params.put("tenantId", tenantId);
		page(params, vo.getPagenum(), vo.getPagesize());
		List<Map<String, Object>> list = logDao.queryManageLogList(params);
		for (Map<String, Object> row : list) {
			String diff = AuditLogUtil.isManageLogDiff(row);
			// A null datainfo becomes an empty string before the isManageLogDiff result is
			// appended.
			row.put("datainfo", Objects.toString(row.get("datainfo"), "") + diff);
		}
		return params("total", logDao.countManageLog(params), "loglist", list);
	}

	@Override
	public List<Map<String, Object>> exportManageLoglist(String startTime, String endTime, String baseUserId, Integer type1,
			Integer type2, Integer type3, String tenantId) throws Exception {
		Map<String, Object> params = manageParams(startTime, endTime, baseUserId, type1, type2, type3);
		params.put("tenantId", tenantId);
		return logDao.queryManageLogList(params);
	}

	@Override
	public R countLoginOfChart(int cpType, Date startTime, Date endTime) throws Exception {
		// dayParams moves endTime to the start of the next day, so the chart covers startTime's
		// day through endTime's day.
		return R.ok().put("chartlist", logDao.countLoginByDay(dayParams(cpType, startTime, endTime)));
	}

	@Override
	public R countLoginOfQueryDetail(Date startTime, Date endTime, int cpType, Integer isuse, Integer deptid, Integer fetchChild,
			Integer pagenum, Integer pagesize) throws Exception {
		Map<String, Object> params = loginUserParams(startTime, endTime, cpType, isuse, deptid, fetchChild);
		// The total is counted before page adds offset and limit, so it covers every matching
		// user, not only the current page.
		int total = logDao.countLoginUser(params);
		page(params, pagenum, pagesize);
		return R.ok().put("total", total).put("userlist", queryLoginUserList(params));
	}

	@Override
	public List<Map<String, Object>> countLoginOfQueryDetailForExport(Date startTime, Date endTime, int cpType, Integer isuse,
			Integer deptid, Integer fetchChild) throws Exception {
		return queryLoginUserList(loginUserParams(startTime, endTime, cpType, isuse, deptid, fetchChild));
	}

	/**
	 * Shared by the paged and export queries so both apply the same filters; isuse, deptid and
	 * fetch_child are passed through even when null.
	 */
	private static Map<String, Object> loginUserParams(Date startTime, Date endTime, int cpType, Integer isuse, Integer deptid,
			Integer fetchChild) {
		Map<String, Object> params = dayParams(cpType, startTime, endTime);
		params.put("isuse", isuse);
		params.put("deptid", deptid);
		params.put("fetch_child", fetchChild);
		return params;
	}

	/**
	 * 人员行补上组织架构中的职位、性别与部门（deptlist）
	 */
	private List<Map<String, Object>> queryLoginUserList(Map<String, Object> params) throws Exception {
		List<Map<String, Object>> list = logDao.queryLoginUserList(params);
		for (Map<String, Object> row : list) {
			// Rows must carry base_user_id and tenant_id as strings; a row with no cached hrm user
			// keeps its DAO values and gets no position or deptlist.
			HrmUserEntity hrmUser = HrmCacheUtil.getUserCacheByBaseUserId((String) row.get("base_user_id"), (String) row.get("tenant_id"), true);
			if (hrmUser != null) {
				row.put("position", hrmUser.getPosition());
				// The organisation's gender takes precedence, and the row's own gender is kept
				// when the cached value is null.
				row.put("gender", ObjectUtils.defaultIfNull(hrmUser.getGender(), row.get("gender")));
				row.put("deptlist", showDeptNameList(hrmUser.getId(), hrmUser.getTenantId()));
			}
		}
		return list;
	}

	@Override
	public R countAgentOfList(String name, String tenantId) throws Exception {
		return R.ok().put("agentlist", logDao.countAgentList(params("name", name, "tenantId", tenantId)));
	}

	@Override
	public R countAgentOfChart(Date startTime, Date endTime, Integer agentid, String tenantId) throws Exception {
		// No cp_type filter here: dayParams stores null for it.
		Map<String, Object> params = dayParams(null, startTime, endTime);
		params.put("agentid", agentid);
		params.put("tenantId", tenantId);
		return R.ok().put("chartlist", logDao.countAgentByDay(params));
	}

	@Override
	public R inlineUser(InlineUserQueryVo vo, String tenantId) throws Exception {
		// The total is the full in-memory list size, taken before subPage cuts out the requested
		// page.
		List<Map<String, Object>> list = queryInlineUser(vo, tenantId);
		return R.ok().put("total", list.size()).put("userlist", subPage(list, vo.getPagenum(), vo.getPagesize()));
	}

	@Override
	public List<Map<String, Object>> exportInlineUser(InlineUserQueryVo vo, String tenantId) throws Exception {
		// The export also honours pagenum and pagesize; with no positive pagesize the whole list
		// is returned.
		return subPage(queryInlineUser(vo, tenantId), vo.getPagenum(), vo.getPagesize());
	}

	@Override
	public int onlineUserCount(Integer moduleType, String queryDay) throws Exception {
		// A blank day means now, and dayParams spans that whole day, so grouping by %Y-%m-%d
		// leaves at most one row, whose count is the answer.
		Date day = StringUtils.isBlank(queryDay) ? new Date() : TimeUtils.getString2Date(queryDay, TimeUtils.DATE_PATTERN);
		Map<String, Object> params = dayParams(null, day, day);
		params.put("format", "%Y-%m-%d");
		// moduleType is first turned into a module string, and countOnlineUserGroup keeps only
		// records whose cp_type maps to that same string; when the module is null, every record
		// counts.
		List<Map<String, Object>> list = countOnlineUserGroup(CpTypeUtil.cpType2ModuleStr(moduleType), params);
		// With no online records the count is 0.
		return list.isEmpty() ? 0 : ((Number) list.get(0).get("count")).intValue();
	}

	@Override
	public int onlineUserCountToday(Integer moduleType) throws Exception {
		return onlineUserCount(moduleType, null);
	}

	@Override
	public int onlineUserCountYesterday(Integer moduleType) throws Exception {
		// Yesterday is formatted and then parsed back with the same pattern, so only its date part
		// is used.
		return onlineUserCount(moduleType, TimeUtils.getFormartString(DateUtils.addDays(new Date(), -1), TimeUtils.DATE_PATTERN));
	}

	/**
	 * 当天各小时在线人数（模块内）的最大值
	 */
	@Override
	public int onlineUserMaxCount(String module, String queryDay) throws Exception {
		Date day = StringUtils.isBlank(queryDay) ? new Date() : TimeUtils.getString2Date(queryDay, TimeUtils.DATE_PATTERN);
		Map<String, Object> params = dayParams(null, day, day);
		// Hourly grouping: each %H bucket counts distinct users, and the peak is the largest
		// bucket, or 0 when there are none. For example, 3 users in hour 09 and 5 in hour 10 give
		// 5.
		params.put("format", "%H");
		int max = 0;
		for (Map<String, Object> row : countOnlineUserGroup(module, params)) {
			max = Math.max(max, ((Number) row.get("count")).intValue());
		}
		return max;
	}

	@Override
	public int onlineUserMaxCountToday(String module) throws Exception {
		return onlineUserMaxCount(module, null);
	}

	@Override
	public int onlineUserMaxCountYesterday(String module) throws Exception {
		return onlineUserMaxCount(module, TimeUtils.getFormartString(DateUtils.addDays(new Date(), -1), TimeUtils.DATE_PATTERN));
	}

	@Override
	public List<Map<String, Object>> getOnlineUserChartToday(String module, Integer moduleType, Date startTime, Date endTime) throws Exception {
		// The range is startTime's whole day, grouped into HH:00 labels that the TreeMap keeps in
		// hour order.
		Map<String, Object> params = dayParams(null, startTime, startTime);
		params.put("format", "%H:00");
		return countOnlineUserGroup(module, params);
	}

	@Override
	public List<Map<String, Object>> getOnlineUserChart(String module, Integer moduleType, Date startTime, Date endTime) throws Exception {
		// Grouped per calendar day, with the end day included.
		Map<String, Object> params = dayParams(null, startTime, endTime);
		params.put("format", "%Y-%m-%d");
		return countOnlineUserGroup(module, params);
	}

	@Override
	public Map<String, Object> queryAuditLoglist(ManageLogSerachVo vo, SysBaseUserEntity user) throws Exception {
		Map<String, Object> params = manageParams(vo.getStart_time(), vo.getEnd_time(), vo.getBase_user_id(), vo.getType1(),
				vo.getType2(), vo.getType3());
		page(params, vo.getPagenum(), vo.getPagesize());
		List<Map<String, Object>> list = auditLogDao.queryAuditLogList(params);
		for (Map<String, Object> row : list) {
			// The right-hand side, isAuditLogDiff included, is evaluated before put replaces
			// data_info, so the sign check sees the stored value and not the suffixed one.
			row.put("data_info", Objects.toString(row.get("data_info"), "") + isAuditLogDiff(row));
			row.put("fun_type", typeName(row));
		}
		return params("total", auditLogDao.countAuditLog(params), "loglist", list);
	}

	@Override
	public List<Map<String, Object>> exportAuditLoglist(String startTime, String endTime, String baseUserId, Integer type1,
			Integer type2, Integer type3, SysBaseUserEntity user, String tenantId) throws Exception {
		List<Map<String, Object>> list = auditLogDao.queryAuditLogList(manageParams(startTime, endTime, baseUserId, type1, type2, type3));
		for (Map<String, Object> row : list) {
			row.put("fun_type", typeName(row));
		}
		return list;
	}

	/**
	 * 类型名称：一级-二级-三级，没有名称的级别不写
	 */
	private static String typeName(Map<String, Object> row) {
		// Each level is looked up by its text form, and a null type becomes the text null. For
		// example, type1 named A, an unmatched type2 and type3 named C give A-C; an unmatched
		// type1 with type2 named B gives -B.
		StringBuilder name = new StringBuilder(StringUtils.defaultString(LogTypeConsts.MAP_MANAGER_TYPE_1ST.get(Objects.toString(row.get("type1")))));
		for (String type : new String[] { LogTypeConsts.MAP_MANAGER_TYPE_2ND.get(Objects.toString(row.get("type2"))),
				LogTypeConsts.MAP_MANAGER_TYPE_3RD.get(Objects.toString(row.get("type3"))) }) {
			if (StringUtils.isNotBlank(type)) {
				name.append('-').append(type);
			}
		}
		return name.toString();
	}

	@Override
	public Map<String, Object> queryOnlineRecord(OnlineRecordVo vo, SysBaseUserEntity user) throws Exception {
		// The count and the list share the paged map; department names use the caller's tenant,
		// not the tenant of each row.
		Map<String, Object> params = onlineRecordParams(vo, user);
		page(params, vo.getPagenum(), vo.getPagesize());
		return params("total", logDao.countOnlineRecord(params), "loglist", withDeptNames(logDao.queryOnlineRecordList(params), user.getTenantId()));
	}

	@Override
	public List<Map<String, Object>> queryOnlineRecordList(OnlineRecordVo vo, SysBaseUserEntity user) throws Exception {
		// Codes are replaced in place: login_type is added with the login mode label, and
		// client_type is overwritten with its label.
		List<Map<String, Object>> list = withDeptNames(logDao.queryOnlineRecordList(onlineRecordParams(vo, user)), user.getTenantId());
		for (Map<String, Object> row : list) {
			row.put("login_type", LOGIN_MODE_NAME.getOrDefault(Objects.toString(row.get("login_mode")), ""));
			row.put("client_type", CLIENT_TYPE_NAME.getOrDefault(Objects.toString(row.get("client_type")), ""));
		}
		return list;
	}

	/**
	 * 按format分组的在线人数：只计平台类型属于module的记录，module为空时全部
	 */
	private List<Map<String, Object>> countOnlineUserGroup(String module, Map<String, Object> params) {
		// The TreeMap keeps buckets sorted by their time text, and a set per bucket counts each
		// base_user_id once, even when it appears under several cp_type values.
		Map<String, Set<Object>> users = new TreeMap<>();
		for (Map<String, Object> row : logDao.queryOnlineUserGroup(params)) {
			Number cpType = (Number) row.get("cp_type");
			if (module == null || module.equals(CpTypeUtil.cpType2ModuleStr(cpType == null ? null : cpType.intValue()))) {
				users.computeIfAbsent((String) row.get("time"), k -> new HashSet<>()).add(row.get("base_user_id"));
			}
		}
		List<Map<String, Object>> list = new ArrayList<>();
		// Each output row holds the bucket time and its distinct user count; for example, hour 10
		// with rows for u1, u2 and u1 gives count 2.
		users.forEach((time, ids) -> list.add(params("time", time, "count", ids.size())));
		return list;
	}

	/**
	 * 记录行补上人员的分部（company_name）与部门（dept_name）名称
	 */
	private List<Map<String, Object>> withDeptNames(List<Map<String, Object>> list, String tenantId) throws Exception {
		for (Map<String, Object> row : list) {
			// company_name is empty when the user has no hrm record; deptNames repeats the hrm
			// lookup to build dept_name.
			HrmUserEntity hrmUser = HrmCacheUtil.getUserCacheByBaseUserId((String) row.get("base_user_id"), tenantId, true);
			row.put("company_name", hrmUser == null ? "" : HrmIdConvertUtils.deptId2Name(hrmUser.getCompanyId(), true));
			row.put("dept_name", deptNames((String) row.get("base_user_id"), tenantId));
		}
		return list;
	}

	/**
	 * 系统用户在组织架构中的部门名称，逗号分隔
	 */
	private String deptNames(String baseUserId, String tenantId) throws Exception {
		HrmUserEntity hrmUser = HrmCacheUtil.getUserCacheByBaseUserId(baseUserId, tenantId, true);
		List<String> names = new ArrayList<>();
		// With no hrm user the result is an empty string; departments named A and B give A,B.
		for (Map<String, Object> dept : hrmUser == null ? Collections.<Map<String, Object>>emptyList() : showDeptNameList(hrmUser.getId(), tenantId)) {
			names.add((String) dept.get("name"));
		}
		return String.join(",", names);
	}

	/**
	 * 审计日志按记录的字段重新签名，与保存的签名不同时返回(数据篡改)
	 */
	private static String isAuditLogDiff(Map<String, Object> row) {
		String sign = (String) row.get("sign");
		// A row with no stored sign is not checked and gets no marker.
		if (StringUtils.isBlank(sign)) {
			return "";
		}
		AuditLogEntity audit = new AuditLogEntity();
		audit.setId((String) row.get("id"));
		audit.setActionType((String) row.get("action_type"));
		audit.setCreateUserId((String) row.get("create_user_id"));
		// create_time must arrive as a string in TimeUtils.DATE_TIME_PATTERN, and the casts
		// require type1 to type3 as Integer and the other fields as String, or a
		// ClassCastException is thrown.
		audit.setCreateTime(TimeUtils.getString2Date((String) row.get("create_time"), TimeUtils.DATE_TIME_PATTERN));
		audit.setDataDetail((String) row.get("data_detail"));
		audit.setDataInfo((String) row.get("data_info"));
		audit.setDataResult((String) row.get("data_result"));
		audit.setIp((String) row.get("ip"));
		audit.setType1((Integer) row.get("type1"));
		audit.setType2((Integer) row.get("type2"));
		audit.setType3((Integer) row.get("type3"));
		return sign.equals(AuditLogUtil.getSign(audit)) ? "" : DIFF;
	}

	/**
	 * 登录令牌仍有效的登录，每个令牌取最近一次
	 */
	private List<Map<String, Object>> queryInlineUser(InlineUserQueryVo vo, String tenantId) throws Exception {
		// Only access rows with operation login are read, filtered by the vo and not paged.
		Map<String, Object> params = params("tenantId", tenantId, "operation", OPERATION_LOGIN, "base_user_name", vo.getBase_user_name(),
				"client_type", vo.getClient_type(), "client_version", vo.getClient_version(), "ip", vo.getIp(), "login_mode", vo.getLogin_type());
		List<Map<String, Object>> list = new ArrayList<>();
		Set<String> tokens = new HashSet<>();
		for (AccessLogEntity log : logDao.queryAccessLogList(params)) {
			// A row is skipped when its token is null, absent from the ACCESS_TOKEN cache, or
			// already seen; tokens.add returns false for a repeat, so only the first row for each
			// token is kept.
			if (log.getAccessToken() == null || CommonCacheUtils.getCache(CommonCacheModule.ACCESS_TOKEN, log.getAccessToken()) == null
					|| !tokens.add(log.getAccessToken())) {
				continue;
			}
			// deptlist here is a comma-joined string of department names, unlike the list of maps
			// that queryLoginUserList puts under the same key.
			list.add(params("use_date", TimeUtils.getTimeString(log.getCreateTime()), "base_user_id", log.getBaseUserId(),
					"base_user_name", log.getBaseUserName(), "deptlist", deptNames(log.getBaseUserId(), tenantId), "login_mode", log.getLoginMode(), "client_type", log.getClientType(),
					"client_version", log.getClientVersion(), "ip", log.getIp(), "device_id", log.getDeviceId(), "lang_type", log.getLangType(),
					"os_version", log.getOsVersion(), "client_model", log.getClientModel()));
		}
		return list;
	}

	private static Map<String, Object> accessParams(AccessLogSerachVo vo, String tenantId) {
		// Shared by paged and unpaged access queries; a null vo filters by tenant only.
		if (vo == null) {
			return params("tenantId", tenantId);
		}
		return params("tenantId", tenantId, "cp_type", vo.getCp_type(), "base_user_name", vo.getBase_user_name(),
				"client_type", vo.getClient_type(), "client_version", vo.getClient_version(), "start_time", vo.getStart_time(),
				"end_time", vo.getEnd_time(), "ip", vo.getIp(), "login_mode", vo.getLogin_mode());
	}

	private static Map<String, Object> manageParams(String startTime, String endTime, String baseUserId, Integer type1,
			Integer type2, Integer type3) {
		// Blank or whitespace-only times are stored as null, while ids and types pass through
		// unchanged; callers that need a tenant add tenantId themselves.
		return params("start_time", StringUtils.trimToNull(startTime), "end_time", StringUtils.trimToNull(endTime),
				"base_user_id", baseUserId, "type1", type1, "type2", type2, "type3", type3);
	}

	private static Map<String, Object> onlineRecordParams(OnlineRecordVo vo, SysBaseUserEntity user) {
		// The tenant always comes from the user, never from the vo, so user must be non-null.
		return params("tenantId", user.getTenantId(), "loginid", vo.getLoginid(), "base_user_name", vo.getBase_user_name(),
				"client_type", vo.getClient_type(), "client_version", vo.getClient_version(), "ip", vo.getIp(),
				"login_mode", vo.getLogin_mode(), "device_id", vo.getDevice_id(), "client_model", vo.getClient_model(),
				"start_time", vo.getStart_time(), "end_time", vo.getEnd_time(), "deptid", vo.getDeptid());
	}

	/**
	 * 按天的时间段：结束日期当天包含在内
	 */
	private static Map<String, Object> dayParams(Integer cpType, Date startDay, Date endDay) {
		// Start is cut back to midnight, and end moves to midnight of the following day. For
		// example, day 5 to day 7 becomes day 5 00:00 to day 8 00:00. A null date stays null.
		return params("cp_type", cpType, "start_time", startDay == null ? null : DateUtils.truncate(startDay, Calendar.DATE),
				"end_time", endDay == null ? null : DateUtils.addDays(DateUtils.truncate(endDay, Calendar.DATE), 1));
	}

	private static void page(Map<String, Object> params, Integer pagenum, Integer pagesize) {
		// Nothing is added for a null or non-positive pagesize, which leaves the query unpaged; a
		// null or sub-1 pagenum means page 1, and pagenum 3 with pagesize 20 gives offset 40 and
		// limit 20.
		if (pagesize != null && pagesize > 0) {
			int num = pagenum == null || pagenum < 1 ? 1 : pagenum;
			params.put("offset", (num - 1) * pagesize);
			params.put("limit", pagesize);
		}
	}

	/**
	 * In-memory counterpart of page: pagenum 2 with pagesize 10 over 15 rows returns rows 10 to
	 * 14, and a page past the end returns an empty list. The result is a subList view of the input
	 * list.
	 */
	private static List<Map<String, Object>> subPage(List<Map<String, Object>> list, Integer pagenum, Integer pagesize) {
		if (pagesize == null || pagesize < 1) {
			return list;
		}
		int from = ((pagenum == null || pagenum < 1 ? 1 : pagenum) - 1) * pagesize;
		return from >= list.size() ? Collections.emptyList() : list.subList(from, Math.min(from + pagesize, list.size()));
	}

	private static Integer intParam(HttpServletRequest request, String name) {
		String value = request.getParameter(name);
		// Accepts digits with one optional leading minus, so -1 gives -1, while 1.5, an empty
		// value or a missing parameter gives null.
		return NumberUtils.isDigits(StringUtils.removeStart(value, "-")) ? Integer.valueOf(value) : null;
	}

	/**
	 * Keys and values alternate, and LinkedHashMap keeps insertion order; an odd number of
	 * arguments throws ArrayIndexOutOfBoundsException and a non-String key throws
	 * ClassCastException.
	 */
	private static Map<String, Object> params(Object... keyValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}
}
