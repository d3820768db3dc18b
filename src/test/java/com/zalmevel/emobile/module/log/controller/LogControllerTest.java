/*
 * Drives LogController over HTTP on a random port, with each test producing logs through the
 * program itself (LogUtils, AuditLogUtil, login, the report endpoint) before querying, exporting
 * or counting them. login runs once for the class and builds a small organisation: a base user
 * with an HR user placed in department child, which sits under department parent, so department
 * filters, paths and export columns can be checked. The user's token is obtained only after those
 * rows exist. Helpers send JSON POST and GET calls with an access_token header and read exported
 * workbooks back with POI, where row 1 is the first data row.
 */
package com.zalmevel.emobile.module.log.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.common.util.SHA1;
import com.zalmevel.emobile.common.util.TimeUtils;
import com.zalmevel.emobile.core.util.AuditLogUtil;
import com.zalmevel.emobile.core.util.ConfigDataCacheUtil;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.log.entity.AccessLogEntity;
import com.zalmevel.emobile.module.log.entity.ManageLogEntity;
import com.zalmevel.emobile.module.log.entity.OperationLogEntity;
import com.zalmevel.emobile.module.log.util.LogUtils;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.vo.SysSecuritySettingVo;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * LogController的各项功能：以管理员令牌调用，日志由使用程序产生
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@ExtendWith(OutputCaptureExtension.class)
class LogControllerTest {

	static final String API = "/emp/api/log";

	@Autowired
	TestRestTemplate rest;

	@Autowired
	JdbcTemplate jdbc;

	/**
	 * Access token of the user with id 1, used as the admin for every query and export.
	 */
	String admin;

	/** 测试人员：基础用户、组织架构人员，所在部门child在分部parent下 */
	String userId, userName, userToken, parentId, childId;

	/**
	 * Open dept ids of the two departments, used as deptid in queries and inside the department
	 * names.
	 */
	long parentOpenId, childOpenId;

	String today = TimeUtils.getFormartString(new Date(), "yyyy-MM-dd");

	@BeforeAll
	void login() {
		admin = token(login("1", ""));
		userId = IdUtils.getUuidByJdk();
		userName = "u" + userId.substring(0, 8);
		parentId = IdUtils.getUuidByJdk();
		childId = IdUtils.getUuidByJdk();
		// nanoTime modulo 10^9 gives a new number per run, for example 123456789 for parent and
		// 123456790 for child, so names such as 分部123456789 do not meet rows from earlier runs.
		parentOpenId = System.nanoTime() % 1000000000L;
		childOpenId = parentOpenId + 1;
		String hrmId = IdUtils.getUuidByJdk();
		jdbc.update("insert into em_sys_base_user (id, tenant_id, status, user_name, login_id, gender, issysadmin) values (?, '1', 1, ?, ?, 0, 0)",
				userId, userName, userName);
		// The parent sits at the root with parent_id 0 and all_parent_ids ',0,'; the child stores
		// the parent's dept_id and the path ',0,<parent>,', which the department filters rely on.
		jdbc.update("insert into em_hrm_dept (id, dept_id, dept_name, parent_id, all_parent_ids, status, tenant_id) values (?, ?, ?, 0, ',0,', 1, '1')",
				parentId, parentOpenId, "分部" + parentOpenId);
		jdbc.update("insert into em_hrm_dept (id, dept_id, dept_name, parent_id, all_parent_ids, status, tenant_id) values (?, ?, ?, ?, ?, 1, '1')",
				childId, childOpenId, "研发" + childOpenId, parentOpenId, ",0," + parentOpenId + ",");
		// The HR user links to the base user and has company_id set to the parent row id, and
		// em_hrm_dept_user then places it in the child department.
		jdbc.update("insert into em_hrm_user (id, user_id, base_user_id, user_name, position, gender, company_id, status, tenant_id)"
				+ " values (?, ?, ?, ?, '工程师', 0, ?, 1, '1')", hrmId, userName, userId, userName, parentId);
		jdbc.update("insert into em_hrm_dept_user (hrm_dept_id, hrm_user_id, status, tenant_id) values (?, ?, 1, '1')", childId, hrmId);
		// The user logs in with client type 2, login mode 1 and a device id, which later
		// assertions expect as IOS客户端, 账号密码登录 and dev-<name>.
		userToken = token(login(userId, "&client_type=2&login_mode=1&device_id=dev-" + userName));
	}

	Map<?, ?> login(String id, String params) {
		String stamp = String.valueOf(System.currentTimeMillis());
		// The {a} placeholder is expanded and encoded by the template, while params is appended to
		// the URL as given.
		return rest.getForObject("/emp/csdev/fanwei/login/validate?authcode={a}" + params, Map.class,
				id + "_" + stamp + "_" + SHA1.gen("weaver" + id + stamp));
	}

	String token(Map<?, ?> r) {
		return (String) r.get("access_token");
	}

	HttpHeaders headers(String token) {
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		// A null token sends no header at all, which is how the unauthenticated cases are made.
		if (token != null) {
			headers.set("access_token", token);
		}
		return headers;
	}

	Map<String, Object> post(String path, Object body, String token) {
		return rest.exchange(API + path, HttpMethod.POST, new HttpEntity<>(body, headers(token)), Map.class).getBody();
	}

	Map<String, Object> get(String path, String token) {
		return rest.exchange(API + path, HttpMethod.GET, new HttpEntity<>(headers(token)), Map.class).getBody();
	}

	/** 导出的xlsx用POI读回 */
	Sheet export(String path) throws Exception {
		// Exports are fetched as raw bytes with the admin token and parsed as xlsx; only the first
		// sheet is read.
		byte[] body = rest.exchange(API + path, HttpMethod.GET, new HttpEntity<>(headers(admin)), byte[].class).getBody();
		return new XSSFWorkbook(new ByteArrayInputStream(body)).getSheetAt(0);
	}

	String cell(Sheet sheet, int row, int col) {
		Row r = sheet.getRow(row);
		// Returns null when the row or the cell is missing; present cells must hold text for
		// getStringCellValue.
		return r == null || r.getCell(col) == null ? null : r.getCell(col).getStringCellValue();
	}

	List<Map<String, Object>> list(Map<String, Object> r, String key) {
		return (List<Map<String, Object>>) r.get(key);
	}

	void setConfig(String tag, String value) {
		// Deleting first leaves at most one row per tag, and a null value simply removes the
		// setting; the cache reload makes the change visible to the running application.
		jdbc.update("delete from em_sys_config_data where data_tag = ?", tag);
		if (value != null) {
			jdbc.update("insert into em_sys_config_data (id, data_tag, data_value) values (?, ?, ?)", IdUtils.getUuidByJdk(), tag, value);
		}
		ConfigDataCacheUtil.getSysConfigDataForNoEhcache();
	}

	@Test
	void clientReportIsStoredAndFound() {
		String device = IdUtils.getUuidByJdk();
		// Reported under a fresh device id, so the admin query by that id finds exactly one entry,
		// tied to the user's base id; a null body returns errcode 40063.
		assertEquals(0, post("/client/report", Map.of("deviceId", device, "content", "崩溃", "clientType", 3), userToken).get("errcode"));
		Map<String, Object> r = post("/client/report/query", Map.of("device_id", device), admin);
		assertEquals(1, r.get("total"));
		assertEquals("崩溃", list(r, "loglist").get(0).get("content"));
		assertEquals(userId, list(r, "loglist").get(0).get("baseUserId"));
		assertEquals(40063, post("/client/report", null, userToken).get("errcode"));
	}

	@Test
	void operationAndErrorQueriesReturnTheirOwnKind() throws Exception {
		String name = IdUtils.getUuidByJdk();
		OperationLogEntity op = new OperationLogEntity();
		op.setBaseUserName(name);
		op.setOperation("设置主题");
		op.setTenantId("1");
		LogUtils.doOperationLog(op);
		// 未预期的异常由全局异常处理写入错误日志
		SysBaseUserEntity user = new SysBaseUserEntity();
		user.setId(name);
		user.setUserName(name);
		user.setTenantId("1");
		user.setIssysadmin(1);
		// The token value equals name, so the error log written for the failing request below
		// carries that name.
		CommonCacheUtils.makeCache(CommonCacheModule.ACCESS_TOKEN, name, user);
		// start_time=x without tagid fails with errcode 500; the error log keeps method and path
		// without the query string, the parameters as JSON arrays and a message mentioning tagid.
		assertEquals(500, get("/agent/count/get?start_time=x", name).get("errcode"));
		List<Map<String, Object>> ops = list(post("/operation/query", Map.of("base_user_name", name), admin), "loglist");
		List<Map<String, Object>> errors = list(post("/error/query", Map.of("base_user_name", name), admin), "loglist");
		assertEquals(1, ops.size());
		assertEquals("设置主题", ops.get(0).get("operation"));
		assertEquals(1, errors.size());
		assertEquals("GET " + API + "/agent/count/get", errors.get(0).get("method"));
		assertEquals("{\"start_time\":[\"x\"]}", errors.get(0).get("params"));
		assertTrue(((String) errors.get(0).get("errorMsg")).contains("tagid"));
	}

	@Test
	void accessLogsAreQueriedAndExportedWithNoonTimes() throws Exception {
		// Two access logs on a past day at 12:30 and 00:30; together with the login made in
		// login() the user has three.
		for (String time : new String[] { "2020-01-01 12:30:00", "2020-01-01 00:30:00" }) {
			AccessLogEntity log = new AccessLogEntity();
			log.setBaseUserId(userId);
			log.setBaseUserName(userName);
			log.setTenantId("1");
			log.setLoginMode(1);
			log.setClientType(2);
			log.setCpType(-1);
			log.setDeviceId("d1");
			log.setCreateTime(TimeUtils.getString2Date(time, TimeUtils.DATE_TIME_PATTERN));
			LogUtils.doAccessLog(log);
		}
		assertEquals(3, post("/access/query", Map.of("base_user_name", userName), admin).get("total"));
		// JSON中的时间与库中记录同在本机时区
		Map<String, Object> r = post("/access/query", Map.of("base_user_name", userName, "start_time", "2020-01-01 12:00:00",
				"end_time", "2020-01-01 13:00:00"), admin);
		assertEquals(1, r.get("total"));
		assertEquals("2020-01-01 12:30:00", list(r, "loglist").get(0).get("createTime"));

		// Turns on the department columns of the export; the finally block removes the setting
		// even when an assertion fails.
		setConfig("emobile.log.access.export.dept", "1");
		try {
			Sheet sheet = export("/access/export?cp_type=-1&base_user_name=" + userName
					+ "&start_time=2020-01-01 12:00:00&end_time=2020-01-01 12:59:59");
			// getLastRowNum 1 means a header row and a single data row.
			assertEquals(1, sheet.getLastRowNum());
			assertEquals("2020-01-01 12:30:00", cell(sheet, 1, 0));
			assertEquals(userName, cell(sheet, 1, 1));
			// Columns 3 and 4 hold the company and the department; the device column 9 ends with
			// CRLF.
			assertEquals("分部" + parentOpenId, cell(sheet, 1, 3));
			assertEquals("研发" + childOpenId, cell(sheet, 1, 4));
			assertEquals("账号密码登录", cell(sheet, 1, 5));
			assertEquals("IOS客户端", cell(sheet, 1, 6));
			assertEquals("硬件标识：d1\r\n", cell(sheet, 1, 9));
			// 不在组织架构中的用户（系统管理员）的记录部门为空
			String name = IdUtils.getUuidByJdk();
			AccessLogEntity log = new AccessLogEntity();
			log.setBaseUserId("1");
			log.setBaseUserName(name);
			log.setTenantId("1");
			log.setLoginMode(1);
			log.setClientType(1);
			log.setCpType(-1);
			LogUtils.doAccessLog(log);
			sheet = export("/access/export?cp_type=-1&base_user_name=" + name);
			// For the user with id 1 the department cells are empty strings rather than missing
			// cells, and client type 1 shows as PC客户端.
			assertEquals(List.of(name, "", "", "PC客户端"), List.of(cell(sheet, 1, 2), cell(sheet, 1, 3), cell(sheet, 1, 4), cell(sheet, 1, 6)));
		} finally {
			setConfig("emobile.log.access.export.dept", null);
		}
	}

	@Test
	void manageLogTypesQueryAndExport() throws Exception {
		// Log types come as a flat list of type_code and type_parent starting with code 1; pairs
		// such as 6101 under 61 and 86 under 8 carry the nesting.
		List<Map<String, Object>> types = list(get("/manage/logtype", admin), "typelist");
		assertEquals("1", types.get(0).get("type_code"));
		assertTrue(types.stream().anyMatch(t -> "6101".equals(t.get("type_code")) && "61".equals(t.get("type_parent"))));
		assertTrue(types.stream().anyMatch(t -> "86".equals(t.get("type_code")) && "8".equals(t.get("type_parent"))));

		String id = IdUtils.getUuidByJdk();
		// A fresh UUID as base user id with 2, 21 and 2126; the export turns these into the path
		// 系统管理-组织架构-通讯录数据同步.
		LogUtils.doManageLog(new ManageLogEntity(id, userName, null, null, 2, 21, 2126, "开始通讯录数据同步", "POST", "{}", "127.0.0.1", "1"));
		Map<String, Object> r = post("/manage/query", Map.of("base_user_id", id), admin);
		assertEquals(1, r.get("total"));
		assertEquals("开始通讯录数据同步", list(r, "loglist").get(0).get("datainfo"));
		Sheet sheet = export("/manage/export?base_user_id=" + id);
		assertEquals(userName, cell(sheet, 1, 1));
		assertEquals("系统管理-组织架构-通讯录数据同步", cell(sheet, 1, 2));
	}

	@Test
	void loginCountsFollowDepartmentsAndExportGender() throws Exception {
		// Today's chart must count at least the admin and user logins made in login().
		List<Map<String, Object>> chart = list(get("/login/count?start_time=" + today + "&end_time=" + today, admin), "chartlist");
		assertEquals(today, chart.get(0).get("day"));
		assertTrue(((Number) chart.get(0).get("count")).intValue() >= 2);

		// deptid is the parent's open id while the user sits in the child, so the user is found
		// only with fetch_child=1, and isuse=0 returns no one either.
		String query = "/login/count/query?isuse=1&start_time=" + today + "&end_time=" + today + "&deptid=" + parentOpenId;
		Map<String, Object> r = get(query + "&fetch_child=1", admin);
		assertEquals(1, r.get("total"));
		Map<String, Object> user = list(r, "userlist").get(0);
		assertEquals("工程师", user.get("position"));
		// The path joins company and department names with a slash.
		assertEquals("分部" + parentOpenId + "/研发" + childOpenId, list(user, "deptlist").get(0).get("path"));
		assertEquals(0, get(query, admin).get("total"));
		assertEquals(0, get(query.replace("isuse=1", "isuse=0") + "&fetch_child=1", admin).get("total"));

		Sheet sheet = export("/login/count/export?isuse=1&start_time=" + today + "&end_time=" + today + "&deptid=" + childOpenId);
		assertEquals(userName, cell(sheet, 1, 0));
		// Gender 0 is exported as 未知, and the path column ends with two spaces.
		assertEquals("未知", cell(sheet, 1, 1));
		assertEquals("工程师", cell(sheet, 1, 2));
		assertEquals("分部" + parentOpenId + "/研发" + childOpenId + "  ", cell(sheet, 1, 3));
	}

	@Test
	void agentAccessIsCounted() throws Exception {
		// A new agent id per run; two identical posts give use_count 2 while in_count and
		// total_count stay at 1.
		int agentid = (int) (System.nanoTime() % 100000000L);
		String name = "app" + agentid;
		Map<String, Object> body = Map.of("agentid", agentid, "agent_name", name);
		assertEquals(0, post("/agent/access", body, admin).get("errcode"));
		post("/agent/access", body, admin);
		Map<String, Object> agent = list(get("/agent/count/list?name=" + name, admin), "agentlist").get(0);
		assertEquals(List.of(1, 2, 1), List.of(agent.get("in_count"), agent.get("use_count"), agent.get("total_count")));
		Map<String, Object> day = list(get("/agent/count/get?tagid=" + agentid + "&start_time=" + today + "&end_time=" + today, admin), "chartlist").get(0);
		assertEquals(2, day.get("use_count"));
		// Without tagid and times the count query fails with errcode 500.
		assertEquals(500, get("/agent/count/get", admin).get("errcode"));
		Sheet sheet = export("/agent/count/export?name=" + name);
		assertEquals(List.of(name, "1", "2", "1"), List.of(cell(sheet, 1, 0), cell(sheet, 1, 1), cell(sheet, 1, 2), cell(sheet, 1, 3)));
	}

	@Test
	void onlineUsersCountsAndCharts() throws Exception {
		// The user is online through the token from login(); deptlist here is the department name
		// as a plain string.
		Map<String, Object> r = post("/inline/query", Map.of("base_user_name", userName), admin);
		assertEquals(1, r.get("total"));
		assertEquals("研发" + childOpenId, list(r, "userlist").get(0).get("deptlist"));
		Sheet sheet = export("/inline/export?base_user_name=" + userName);
		assertEquals(userName, cell(sheet, 1, 1));
		assertEquals("研发" + childOpenId, cell(sheet, 1, 2));
		assertEquals("PC客户端", cell(sheet, 1, 4));

		// Both an empty and a '1' count type must report at least the two logged-in users for
		// module -1.
		for (String type : new String[] { "", "1" }) {
			r = post("/onlineuser/count/get", Map.of("onlineuser_module_type", -1, "onlineuser_count_type", type, "query_day", today), admin);
			assertTrue((Integer) r.get("onlineuser_count") >= 2);
			assertTrue((Integer) r.get("onlineuser_maxcount") >= 2);
		}
		assertEquals(0, post("/onlineuser/count/get", Map.of("onlineuser_module_type", -1, "onlineuser_count_type", "2"), admin).get("errcode"));
		// Count type 2 succeeds without query_day, while type 3 is rejected with errcode 714.
		assertEquals(714, post("/onlineuser/count/get", Map.of("onlineuser_module_type", -1, "onlineuser_count_type", "3"), admin).get("errcode"));
		// -2与-1同属本系统模块：人数与峰值都按模块
		Object count = r.get("onlineuser_count");
		r = post("/onlineuser/count/get", Map.of("onlineuser_module_type", -2, "onlineuser_count_type", "1"), admin);
		assertEquals(count, r.get("onlineuser_count"));
		assertTrue((Integer) r.get("onlineuser_maxcount") >= 2);
		// Module 23 has no sessions here, so its peak is 0.
		assertEquals(0, post("/onlineuser/count/get", Map.of("onlineuser_module_type", 23, "onlineuser_count_type", "1"), admin).get("onlineuser_maxcount"));

		// Today's hourly chart must contain the current hour as HH:00 with a count of at least 2;
		// module 4 over a long range gives an empty list.
		String hour = TimeUtils.getFormartString(new Date(), "HH") + ":00";
		List<Map<String, Object>> chart = list(post("/onlineuser/chart",
				Map.of("onlineuser_module_type", -2, "start_time", today, "end_time", today), admin), "onlineuser_chart");
		assertTrue(chart.stream().anyMatch(p -> hour.equals(p.get("time")) && (Integer) p.get("count") >= 2), chart.toString());
		chart = list(post("/onlineuser/chart", Map.of("onlineuser_module_type", 4, "start_time", "2020-01-01", "end_time", today), admin),
				"onlineuser_chart");
		assertEquals(List.of(), chart);
	}

	@Test
	void recordAuditAndOnlineRecords(CapturedOutput output) throws Exception {
		// The record endpoint writes the message to standard output behind user name and id, which
		// CapturedOutput reads back.
		assertEquals(0, post("/record", Map.of("level", "warn", "logger", "页面出错"), userToken).get("errcode"));
		assertTrue(output.getOut().contains(userName + "(" + userId + "):页面出错"));

		// The separation flag is set around saveSecuritySetting and removed in finally; the user
		// is an admin only in memory.
		setConfig("emobile.admin.separation", "1");
		try {
			SysBaseUserEntity auditor = new SysBaseUserEntity();
			auditor.setId(userId);
			auditor.setIssysadmin(1);
			AuditLogUtil.saveSecuritySetting(auditor, new SysSecuritySettingVo(), R.ok(), new MockHttpServletRequest());
		} finally {
			setConfig("emobile.admin.separation", null);
		}
		Map<String, Object> audit = list(post("/audit/query", Map.of("base_user_id", userId), admin), "loglist").get(0);
		assertEquals("系统设置-安全设置", audit.get("fun_type"));
		Sheet sheet = export("/audit/export?base_user_id=" + userId);
		// Both of the first two export columns show the user name, with 修改, the function path and
		// the result text further along.
		assertEquals(List.of(userName, userName, "修改", "系统设置-安全设置", "操作成功"),
				List.of(cell(sheet, 1, 0), cell(sheet, 1, 1), cell(sheet, 1, 3), cell(sheet, 1, 4), cell(sheet, 1, 6)));

		// Filtering by the child department finds the record with company and department names,
		// while filtering by the parent returns none, unlike the login counts with fetch_child.
		Map<String, Object> record = list(post("/onlinerecord/query", Map.of("loginid", userName, "deptid", String.valueOf(childOpenId)), admin),
				"loglist").get(0);
		assertEquals("分部" + parentOpenId, record.get("company_name"));
		assertEquals("研发" + childOpenId, record.get("dept_name"));
		assertEquals(0, post("/onlinerecord/query", Map.of("loginid", userName, "deptid", String.valueOf(parentOpenId)), admin).get("total"));
		sheet = export("/onlinerecord/export?loginid=" + userName);
		// The export shows the login mode, client type and device id sent at login.
		assertEquals(List.of(userName, "分部" + parentOpenId, "研发" + childOpenId, "账号密码登录", "IOS客户端", "dev-" + userName),
				List.of(cell(sheet, 1, 1), cell(sheet, 1, 3), cell(sheet, 1, 4), cell(sheet, 1, 5), cell(sheet, 1, 6), cell(sheet, 1, 9)));
	}

	@Test
	void adminChecks() {
		// An ordinary user with issysadmin 0 under a fresh token: without a token the admin
		// endpoints return 10001, with it 50002, while /record accepts any logged-in user; the
		// token is removed at the end.
		String plain = IdUtils.getUuidByJdk();
		SysBaseUserEntity user = new SysBaseUserEntity();
		user.setId(plain);
		user.setTenantId("1");
		user.setIssysadmin(0);
		CommonCacheUtils.makeCache(CommonCacheModule.ACCESS_TOKEN, plain, user);
		assertEquals(10001, get("/manage/logtype", null).get("errcode"));
		assertEquals(50002, get("/manage/logtype", plain).get("errcode"));
		assertEquals(50002, post("/audit/query", Map.of(), plain).get("errcode"));
		assertEquals(10001, post("/client/report/query", Map.of(), null).get("errcode"));
		assertEquals(50002, post("/client/report/query", Map.of(), plain).get("errcode"));
		assertEquals(0, post("/record", Map.of("level", "info", "logger", "x"), plain).get("errcode"));
		CommonCacheUtils.removeCache(CommonCacheModule.ACCESS_TOKEN, plain);
	}
}
