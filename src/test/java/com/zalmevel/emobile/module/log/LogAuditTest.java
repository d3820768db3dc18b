/*
 * Checks the audit and log pipeline against the database: LogUtils and AuditLogUtil write manage,
 * operation, error, access, audit and settings-sign rows, and LogService queries read them back,
 * marking rows whose stored SM4 sign no longer matches their content. One instance serves all
 * tests (PER_CLASS), so setKeys runs once, storing the sign key and the admin separation flag in
 * em_sys_config_data and reloading the config cache, and clearKeys removes both at the end.
 * AuditLogUtil.sysSecondDevelopService is a static hook that tests set as needed; reset clears it
 * and the thread's request context after every test so no setup leaks into the next one.
 */
package com.zalmevel.emobile.module.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.common.util.SHA1;
import com.zalmevel.emobile.common.util.Sm4Util;
import com.zalmevel.emobile.common.util.TimeUtils;
import com.zalmevel.emobile.core.util.AuditLogUtil;
import com.zalmevel.emobile.core.util.ConfigDataCacheUtil;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.agent.vo.CreateAgentVo;
import com.zalmevel.emobile.module.cp.entity.CpCorpEntity;
import com.zalmevel.emobile.module.log.entity.AccessLogEntity;
import com.zalmevel.emobile.module.log.entity.ErrorLogEntity;
import com.zalmevel.emobile.module.log.entity.ManageLogEntity;
import com.zalmevel.emobile.module.log.entity.OperationLogEntity;
import com.zalmevel.emobile.module.log.service.LogService;
import com.zalmevel.emobile.module.log.util.LogUtils;
import com.zalmevel.emobile.module.log.vo.AccessLogSerachVo;
import com.zalmevel.emobile.module.log.vo.InlineUserQueryVo;
import com.zalmevel.emobile.module.log.vo.LogVo;
import com.zalmevel.emobile.module.log.vo.ManageLogSerachVo;
import com.zalmevel.emobile.module.log.vo.OnlineRecordVo;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.service.impl.AbstractSysSecondDevelopServiceImpl;
import com.zalmevel.emobile.module.sys.vo.SysSecuritySettingVo;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class LogAuditTest {

	/**
	 * Sign key written into the config; expected signatures are recomputed with Sm4Util.encode
	 * under this same value, so it must stay equal to what setKeys stores.
	 */
	static final String KEY = "0123456789abcdeffedcba9876543210";

	/** 一个不签名的二次开发实现：签名回退到SM4 */
	static final AbstractSysSecondDevelopServiceImpl UNSUPPORTED = new AbstractSysSecondDevelopServiceImpl() {
	};

	@Autowired
	JdbcTemplate jdbc;

	@Autowired
	TestRestTemplate rest;

	@Autowired
	LogService logService;

	@Autowired
	SysLogProbe probe;

	@BeforeAll
	void setKeys() {
		setConfig("emobile.audit.sign.key", KEY);
		setConfig("emobile.admin.separation", "1");
	}

	@AfterAll
	void clearKeys() {
		jdbc.update("delete from em_sys_config_data where data_tag in ('emobile.audit.sign.key', 'emobile.admin.separation')");
		// Reloading the config cache after the delete keeps later tests in the same Spring context
		// from still seeing the key or the separation flag.
		ConfigDataCacheUtil.getSysConfigDataForNoEhcache();
	}

	@AfterEach
	void reset() {
		// Both the hook and the request attributes outlive the test method unless cleared here,
		// because one is static and the other is bound to the thread.
		AuditLogUtil.sysSecondDevelopService = null;
		RequestContextHolder.resetRequestAttributes();
	}

	void setConfig(String tag, String value) {
		// When the insert clashes with an existing key, only data_value is overwritten; the value
		// is bound twice, once for each clause.
		jdbc.update("insert into em_sys_config_data (id, data_tag, data_value) values (?, ?, ?) on duplicate key update data_value = ?",
				IdUtils.getUuidByJdk(), tag, value, value);
		// The cache reload after every write makes the new value visible to the application before
		// the test calls into it.
		ConfigDataCacheUtil.getSysConfigDataForNoEhcache();
	}

	/**
	 * Builds an in-memory system admin of tenant '1'; id '1' is used for the querying admin and
	 * fresh UUIDs for users whose rows must not clash with other runs.
	 */
	SysBaseUserEntity admin(String id) {
		SysBaseUserEntity user = new SysBaseUserEntity();
		user.setId(id);
		user.setUserName("admin-" + id);
		user.setTenantId("1");
		user.setIssysadmin(1);
		return user;
	}

	@Test
	void logUtilsStoresSignedEntriesThatTheQueriesReturn() throws Exception {
		// Signing is on for this test, and the UUID serves as both user id and user name so each
		// query below filters down to this test's rows.
		AuditLogUtil.sysSecondDevelopService = UNSUPPORTED;
		String name = IdUtils.getUuidByJdk();
		CpCorpEntity corp = new CpCorpEntity();
		corp.setId("c1");
		corp.setCorpName("corp");
		// The corp argument supplies the corp name and id, which appear both in the query row and
		// in the signed content.
		LogUtils.doManageLog(new ManageLogEntity(name, name, "h1", "hrm", 8, 86, 0, "安全设置", "POST", "{}", "127.0.0.1", "1"), corp);
		OperationLogEntity op = new OperationLogEntity();
		op.setBaseUserName(name);
		op.setOperation("设置主题");
		op.setTenantId("1");
		// The operation, error and access entries carry only user name, tenant and the fields each
		// query filters on.
		LogUtils.doOperationLog(op);
		ErrorLogEntity error = new ErrorLogEntity();
		error.setBaseUserName(name);
		error.setErrorMsg("boom");
		error.setTenantId("1");
		LogUtils.doErrorLog(error);
		AccessLogEntity access = new AccessLogEntity();
		access.setBaseUserName(name);
		access.setLoginMode(1);
		access.setTenantId("1");
		LogUtils.doAccessLog(access);

		ManageLogSerachVo manageVo = new ManageLogSerachVo();
		manageVo.setBase_user_id(name);
		Map<String, Object> manage = logService.queryManageLoglist(manageVo, "1");
		Map<?, ?> row = ((List<Map<?, ?>>) manage.get("loglist")).get(0);
		assertEquals(1, manage.get("total"));
		assertEquals("安全设置", row.get("datainfo"));
		assertEquals("corp", row.get("corp_name"));
		assertEquals(Sm4Util.encode(KEY, name + name + "8860127.0.0.1corpc1安全设置"), row.get("sign"));

		LogVo logVo = new LogVo();
		logVo.setBase_user_name(name);
		// toMap turns the LogVo filters into a map, and tenantId is added by hand because
		// queryList reads it from that same map.
		Map<String, Object> params = logVo.toMap();
		params.put("tenantId", "1");
		List<?> ops = logService.queryList(params, OperationLogEntity.class);
		assertEquals("设置主题", ((OperationLogEntity) ops.get(0)).getOperation());
		// Operation logs come back with no sign even though signing is on, unlike the access log
		// checked below.
		assertNull(((OperationLogEntity) ops.get(0)).getSign());
		List<?> errors = logService.queryList(params, ErrorLogEntity.class);
		assertEquals("boom", ((ErrorLogEntity) errors.get(0)).getErrorMsg());

		AccessLogSerachVo accessVo = new AccessLogSerachVo();
		accessVo.setBase_user_name(name);
		accessVo.setLogin_mode(1);
		AccessLogEntity stored = ((List<AccessLogEntity>) logService.queryAccessLogList(accessVo, "1").get("loglist")).get(0);
		assertEquals(name, stored.getBaseUserName());
		assertFalse(stored.getSign().isEmpty());
		// With login_mode 2 the mode-1 entry is filtered out, so the same user name yields total
		// 0.
		accessVo.setLogin_mode(2);
		assertEquals(0, logService.queryAccessLogList(accessVo, "1").get("total"));

		// Changing a column directly makes the stored sign stale, and the query then appends
		// (数据篡改) to datainfo instead of failing.
		jdbc.update("update em_log_manage set datainfo = '改过' where base_user_id = ?", name);
		row = ((List<Map<?, ?>>) logService.queryManageLoglist(manageVo, "1").get("loglist")).get(0);
		assertEquals("改过(数据篡改)", row.get("datainfo"));
		// 签名开启前写入、无签名的行不算篡改
		jdbc.update("update em_log_manage set sign = null where base_user_id = ?", name);
		row = ((List<Map<?, ?>>) logService.queryManageLoglist(manageVo, "1").get("loglist")).get(0);
		assertEquals("改过", row.get("datainfo"));
	}

	@Test
	void auditWriterStoresAnSm4SignedRowAndTheQueryFlagsAlteredRows() throws Exception {
		String userId = IdUtils.getUuidByJdk();
		SysSecuritySettingVo vo = new SysSecuritySettingVo();
		vo.setEnableAccessRestrictions(1);
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setRemoteAddr("10.0.0.9");
		// Two writes: a fresh admin with a failed result, then admin id '1' with a success; only
		// the first must leave a row, as the count below confirms.
		AuditLogUtil.saveSecuritySetting(admin(userId), vo, R.error(7, "bad"), request);
		AuditLogUtil.saveSecuritySetting(admin("1"), vo, R.ok(), request);

		// create_time is read back as text and parsed again, so the time in the expected sign is
		// the stored value to the second.
		Map<String, Object> row = jdbc.queryForMap("select a.*, date_format(create_time, '%Y-%m-%d %H:%i:%s') ct"
				+ " from em_log_audit a where create_user_id = ?", userId);
		assertEquals("操作失败：bad", row.get("data_result"));
		// data_detail is every field of SysSecuritySettingVo serialized as JSON, nulls included,
		// behind a fixed prefix; adding a field to the vo changes this string.
		assertEquals("请求数据信息:{\"enableLoginCaptcha\":null,\"enableRegisterCaptcha\":null,\"maximumLoginAttempts\":null,\"minimumPasswordLength\":null,"
				+ "\"enableSpecialPassword\":null,\"enableAccessRestrictions\":1,\"ipWhitelists\":null,\"recordInformation\":null}", row.get("data_detail"));
		String content = row.get("id") + "修改" + userId + TimeUtils.getString2Date((String) row.get("ct"), TimeUtils.DATE_TIME_PATTERN)
				+ row.get("data_detail") + "安全设置操作失败：bad10.0.0.98860";
		assertEquals(Sm4Util.encode(KEY, content), row.get("sign"));
		assertEquals(0, jdbc.queryForObject("select count(*) from em_log_audit where create_user_id = '1'", Integer.class));

		ManageLogSerachVo query = new ManageLogSerachVo();
		query.setBase_user_id(userId);
		// Listed by the admin with id '1' while the sign still matches, data_info shows plain
		// 安全设置.
		Map<?, ?> listed = ((List<Map<?, ?>>) logService.queryAuditLoglist(query, admin("1")).get("loglist")).get(0);
		assertEquals("安全设置", listed.get("data_info"));
		// Rewriting data_result makes the sign stale, so the same listing now marks data_info with
		// (数据篡改).
		jdbc.update("update em_log_audit set data_result = '操作成功' where create_user_id = ?", userId);
		listed = ((List<Map<?, ?>>) logService.queryAuditLoglist(query, admin("1")).get("loglist")).get(0);
		assertEquals("安全设置(数据篡改)", listed.get("data_info"));
	}

	@Test
	void settingsSignaturesAreStoredAndChecked() {
		// 签名关闭（无二次开发签名bean）时不记录
		AuditLogUtil.sysSecondDevelopService = null;
		String dataId = IdUtils.getUuidByJdk();
		// With the hook null nothing is stored, checked by counting em_core_sign_record rows under
		// the data id.
		AuditLogUtil.addSignForSetting(R.ok().put("name", "A"), dataId);
		assertEquals(0, jdbc.queryForObject("select count(*) from em_core_sign_record where id = ?", Integer.class, dataId));

		AuditLogUtil.sysSecondDevelopService = UNSUPPORTED;
		// Two writes for one data id keep only the last: the stored data is the B map, and the
		// isdatadiff key from the first write does not survive.
		AuditLogUtil.addSignForSetting(R.ok().put("name", "A").put("isdatadiff", true), dataId);
		AuditLogUtil.addSignForSetting(R.ok().put("name", "B").put("status", 1), dataId);
		Map<String, Object> record = jdbc.queryForMap("select * from em_core_sign_record where id = ?", dataId);
		// The stored data is the map's toString, with errcode and errmsg from R.ok first, and the
		// sign is exactly that text SM4-encoded with KEY.
		assertEquals("{errcode=0, errmsg=ok, name=B, status=1}", record.get("data"));
		assertEquals(Sm4Util.encode(KEY, (String) record.get("data")), record.get("sign"));

		R same = R.ok().put("name", "B").put("status", 1);
		// isSignDiffForSetting compares a response with the record stored under the data id; on
		// equal content isdatadiff stays absent rather than false, and only a change sets it to
		// true.
		AuditLogUtil.isSignDiffForSetting(same, dataId);
		assertNull(same.get("isdatadiff"));
		R changed = R.ok().put("name", "B").put("status", 2);
		AuditLogUtil.isSignDiffForSetting(changed, dataId);
		assertEquals(true, changed.get("isdatadiff"));
	}

	@Test
	void sysLogMethodsWriteOneOperationLogWithTheEvaluatedText() {
		String token = IdUtils.getUuidByJdk();
		SysBaseUserEntity user = admin(IdUtils.getUuidByJdk());
		// The user is cached under a fresh token and a request carrying that token is bound to the
		// thread, which is where the logged user id comes from; reset unbinds it.
		CommonCacheUtils.makeCache(CommonCacheModule.ACCESS_TOKEN, token, user);
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addHeader("access_token", token);
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
		CreateAgentVo vo = new CreateAgentVo();
		vo.setName("蓝色");
		// save logs its title plus the evaluated expression #theme.name, giving 设置主题:蓝色, while get
		// has no expression and logs only 获取主题.
		probe.save(vo);
		probe.get();

		// Ordering by operation fixes which row sits at index 0.
		List<Map<String, Object>> rows = jdbc.queryForList(
				"select operation, method, params from em_log_operation where base_user_id = ? order by operation", user.getId());
		assertEquals(2, rows.size());
		assertEquals("获取主题", rows.get(0).get("operation"));
		assertEquals("设置主题:蓝色", rows.get(1).get("operation"));
		// params holds the call arguments as a JSON array, and method ends with the class simple
		// name and the method name.
		assertEquals("[{\"name\":\"蓝色\"}]", rows.get(1).get("params"));
		assertTrue(rows.get(1).get("method").toString().endsWith("SysLogProbe.save()"));
	}

	@Test
	void loginIsRecordedAsAccessLogOnlineRecordAndOnlineUser() throws Exception {
		String stamp = String.valueOf(System.currentTimeMillis());
		Map<?, ?> r = rest.getForObject("/emp/csdev/fanwei/login/validate?authcode={a}", Map.class,
				"1_" + stamp + "_" + SHA1.gen("weaver1" + stamp));
		String token = (String) r.get("access_token");
		assertNotNull(token);
		// The login must leave exactly one access-log row for that token with operation login,
		// login_type 2 and client_type 1.
		assertEquals(1, jdbc.queryForObject("select count(*) from em_log_access where access_token = ? and operation = 'login'"
				+ " and login_type = 2 and client_type = 1", Integer.class, token));

		InlineUserQueryVo inlineVo = new InlineUserQueryVo();
		inlineVo.setClient_type(1);
		// total and userlist come from two separate calls; the first listed user is expected to be
		// sysadmin, the account behind id 1.
		int online = (Integer) logService.inlineUser(inlineVo, "1").get("total");
		List<Map<String, Object>> inline = (List<Map<String, Object>>) logService.inlineUser(inlineVo, "1").get("userlist");
		assertEquals("sysadmin", inline.get(0).get("base_user_name"));
		// Dropping the token from the cache lowers the online total by exactly one, so the count
		// follows the token cache.
		CommonCacheUtils.removeCache(CommonCacheModule.ACCESS_TOKEN, token);
		assertEquals(online - 1, logService.inlineUser(inlineVo, "1").get("total"));

		OnlineRecordVo recordVo = new OnlineRecordVo();
		recordVo.setLoginid("sysadmin");
		// A page size of 1 is enough to read the name of one record.
		recordVo.setPagesize(1);
		Map<?, ?> record = ((List<Map<?, ?>>) logService.queryOnlineRecord(recordVo, admin("1")).get("loglist")).get(0);
		assertEquals("sysadmin", record.get("base_user_name"));
		// The list form turns client type 1 into PC客户端.
		assertEquals("PC客户端", logService.queryOnlineRecordList(recordVo, admin("1")).get(0).get("client_type"));
		// -1 is passed to onlineUserCountToday, and the login above must be counted.
		assertTrue(logService.onlineUserCountToday(-1) >= 1);
	}
}
