/*
 * Drives the remote, CA, face, sign and security setting endpoints over HTTP against the real
 * database. Rows are seeded through JdbcTemplate, and users are logged in by placing them straight
 * into the access-token cache. setConfig and setPush change stored settings and then refresh their
 * caches before the next request. Contact data comes from hrm, whose returned open ids are what
 * the save calls send. Answers are checked through names and pick, and manage and audit logs are
 * counted per user and type to prove each save was logged.
 */
package com.zalmevel.emobile.module.sys.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.common.util.SHA1;
import com.zalmevel.emobile.core.util.AuditLogUtil;
import com.zalmevel.emobile.core.util.ConfigDataCacheUtil;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.core.util.cache.SysCacheUtils;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.service.impl.AbstractSysSecondDevelopServiceImpl;

import java.net.URLEncoder;
import java.util.Base64;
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
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * PER_CLASS lets setUp and tearDown be instance methods that use the autowired JdbcTemplate, and
 * keeps the admin token for every test.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class SysSettingControllersTest {

	@Autowired
	TestRestTemplate rest;

	@Autowired
	JdbcTemplate jdbc;

	String admin;

	@BeforeAll
	void setUp() {
		// Set once for the whole class and deleted again in tearDown, so later test classes do not
		// inherit these config rows.
		setConfig("emobile.audit.sign.key", "00112233445566778899aabbccddeeff");
		setConfig("emobile.admin.separation", "1");
		admin = token(IdUtils.getUuidByJdk(), 1, "1");
	}

	@AfterAll
	void tearDown() {
		jdbc.update("delete from em_sys_config_data where data_tag in ('emobile.audit.sign.key', 'emobile.admin.separation')");
		// Reloads the config cache after the delete so the removed rows are not still served from
		// memory.
		ConfigDataCacheUtil.getSysConfigDataForNoEhcache();
	}

	@AfterEach
	void signingOff() {
		// Tests that install an anonymous AbstractSysSecondDevelopServiceImpl into this static
		// field would otherwise leave it set for every later test.
		AuditLogUtil.sysSecondDevelopService = null;
	}

	void setConfig(String tag, String value) {
		// When the insert hits a duplicate key, only data_value is rewritten and the freshly
		// generated id goes unused; the on duplicate key clause is MySQL/MariaDB syntax.
		jdbc.update("insert into em_sys_config_data (id, data_tag, data_value) values (?, ?, ?) on duplicate key update data_value = ?",
				IdUtils.getUuidByJdk(), tag, value, value);
		ConfigDataCacheUtil.getSysConfigDataForNoEhcache();
	}

	/** 登录一个基础用户，返回其令牌 */
	String token(String baseUserId, int issysadmin, String tenantId) {
		// No row is written for this user; it lives in the ACCESS_TOKEN cache keyed by a new UUID.
		// userName is built from the id, so id "abc" yields "u-abc".
		SysBaseUserEntity user = new SysBaseUserEntity();
		user.setId(baseUserId);
		user.setUserName("u-" + baseUserId);
		user.setIssysadmin(issysadmin);
		user.setTenantId(tenantId);
		String token = IdUtils.getUuidByJdk();
		CommonCacheUtils.makeCache(CommonCacheModule.ACCESS_TOKEN, token, user);
		return token;
	}

	/** 管理员（基础用户1）经登录接口登录 */
	String login() {
		String stamp = String.valueOf(System.currentTimeMillis());
		// The authcode is "1_<stamp>_<hash>", where the hash is SHA1.gen of a fixed prefix plus
		// the same millisecond stamp. Passing it through the {a} template variable lets the
		// template encode it. The answer's access_token is returned, or null when the answer has
		// none.
		return (String) rest.getForObject("/emp/csdev/fanwei/login/validate?authcode={a}", Map.class, "1_" + stamp + "_" + SHA1.gen("weaver1" + stamp)).get("access_token");
	}

	Map<?, ?> call(String token, String url, Object body) {
		HttpHeaders headers = new HttpHeaders();
		headers.set("access_token", token);
		// A null body picks GET and any other body picks POST, so a POST endpoint can never be
		// reached here without a body.
		return rest.exchange(url, body == null ? HttpMethod.GET : HttpMethod.POST, new HttpEntity<>(body, headers), Map.class).getBody();
	}

	int manageLogs(String baseUserId, int type2) {
		// Fresh user ids make most counts exact. For base user "1", which other tests also use,
		// the count is compared before and after instead.
		return jdbc.queryForObject("select count(*) from em_log_manage where base_user_id = ? and type2 = ?", Integer.class, baseUserId, type2);
	}

	/** 通讯录测试数据：部门、部门中的人员（有基础用户）、含该人员的标签 */
	String[] hrm() {
		String deptId = IdUtils.getUuidByJdk(), userId = IdUtils.getUuidByJdk(), tagId = IdUtils.getUuidByJdk(), baseId = IdUtils.getUuidByJdk();
		// Open ids come from System.nanoTime so repeated calls rarely collide. A remainder of
		// 167890123 gives dept open id 267890123, and a remainder of 690123 gives tag open id
		// 790123. The two nanoTime reads differ, so the two ids are independent.
		long deptOpen = 100000000L + (System.nanoTime() % 800000000L);
		int tagOpen = 100000 + (int) (System.nanoTime() % 800000);
		String userOpen = "u" + userId;
		jdbc.update("insert into em_hrm_dept (id, dept_id, dept_name, parent_id, all_parent_ids, status, tenant_id) values (?, ?, ?, 0, ',0,', 1, '1')", deptId, deptOpen, "部门" + deptOpen);
		jdbc.update("insert into em_sys_base_user (id, tenant_id, user_name) values (?, '1', ?)", baseId, "人员" + userId);
		jdbc.update("insert into em_hrm_user (id, user_id, base_user_id, user_name, status, tenant_id) values (?, ?, ?, ?, 1, '1')", userId, userOpen, baseId, "人员" + userId);
		jdbc.update("insert into em_hrm_dept_user (hrm_dept_id, hrm_user_id, status, tenant_id) values (?, ?, 1, '1')", deptId, userId);
		jdbc.update("insert into em_hrm_tag (id, tag_id, tag_name, status, tenant_id) values (?, ?, ?, 1, '1')", tagId, tagOpen, "标签" + tagOpen);
		// Ties the tag to the hrm user above with hrm_data_type 1, so a setting granted only by
		// tag reaches this person, as remoteAppKeyForUsersInTheViewList relies on.
		jdbc.update("insert into em_hrm_tag_data (tag_id, hrm_data_type, hrm_data_id, tenant_id) values (?, 1, ?, '1')", tagId, userId);
		// Callers index this array: user open id, dept open id, tag open id, base user id, person
		// name.
		return new String[] { userOpen, String.valueOf(deptOpen), String.valueOf(tagOpen), baseId, "人员" + userId };
	}

	static Map<String, Object> remote(int enabled, String[] users, String[] depts, String[] parties, String[] tags) {
		// Copied into a HashMap because Map.of is immutable and rejects null values, while the
		// lists here may be null and settingsRefusals removes app_key.
		Map<String, Object> m = new java.util.HashMap<>(Map.of("enabled", enabled, "sever_type", "1", "app_id", "a1", "app_key", "k1", "phsrc", "p1", "sha1", "s1"));
		m.put("userlist", users);
		m.put("deptlist", depts);
		m.put("partylist", parties);
		m.put("taglist", tags);
		return m;
	}

	/** {id,name}列表 -> "id:name" */
	static List<String> names(Object list) {
		// Each element must be a map; a missing id or name shows as "null" in the text, so
		// {id:7,name:x} gives "7:x".
		return ((List<?>) list).stream().map(o -> ((Map<?, ?>) o).get("id") + ":" + ((Map<?, ?>) o).get("name")).collect(java.util.stream.Collectors.toList());
	}

	@Test
	void remoteSettingsStoreRightsGivenByOpenIdsAndReadThemBackWithNames() {
		String[] h = hrm();
		// Taken before login; expecting exactly one more afterwards means the login adds no type
		// 89 log for base user "1" and the save adds one.
		int logs = manageLogs("1", 89);
		String t = login();
		String[] one = { h[0] }, dept = { h[1] }, tag = { h[2] };
		assertEquals(0, call(t, "/emp/admin/remotesetting/save", remote(1, one, dept, dept, tag)).get("errcode"));
		Map<?, ?> r = call(t, "/emp/admin/remotesetting/get", null);
		assertEquals(List.of(h[0] + ":" + h[4]), names(r.get("userlist")));
		assertEquals(List.of(h[1] + ":部门" + h[1]), names(r.get("deptlist")));
		assertEquals(List.of(h[1] + ":部门" + h[1]), names(r.get("partylist")));
		assertEquals(List.of(h[2] + ":标签" + h[2]), names(r.get("taglist")));
		assertEquals(Map.of("enabled", 1, "appKey", "k1", "severType", "1"), pick(r.get("remoteSetting"), "enabled", "appKey", "severType"));
		// One right row per granted user, dept, party and tag. The count covers all of tenant 1,
		// so it holds only if each save drops the tenant's earlier rows.
		assertEquals(4, jdbc.queryForObject("select count(*) from em_sys_remote_right where tenant_id = '1' and length(id) = 32", Integer.class));
		assertEquals(logs + 1, manageLogs("1", 89));
	}

	@Test
	void remoteAppKeyForUsersInTheViewList() {
		String[] h = hrm();
		String user = token(h[3], 0, "1");
		// The first row's enable_push is remembered and restored in finally. If the table was
		// empty, a row is inserted and stays, with enable_push set back to null.
		List<Integer> pushes = jdbc.queryForList("select enable_push from em_sys_msg_setting", Integer.class);
		Integer push = pushes.isEmpty() ? null : pushes.get(0);
		if (pushes.isEmpty()) {
			jdbc.update("insert into em_sys_msg_setting (id) values (?)", IdUtils.getUuidByJdk());
		}
		try {
			setPush(1);
			// Grants only the tag from hrm, so the user reaches the view list solely through the
			// tag link.
			assertEquals(0, call(admin, "/emp/admin/remotesetting/save", remote(1, null, null, null, new String[] { h[2] })).get("errcode"));
			assertEquals(Map.of("errcode", 0, "errmsg", "ok", "sever_type", "1", "app_id", "a1", "app_key", "k1", "phsrc", "p1", "sha1", "s1"),
					call(user, "/emp/api/remote/getappkey", null));
			assertEquals(50002, call(token(IdUtils.getUuidByJdk(), 0, "1"), "/emp/api/remote/getappkey", null).get("errcode"));
			setPush(0);
			assertEquals(5001, call(user, "/emp/api/remote/getappkey", null).get("errcode"));
			assertEquals(0, call(admin, "/emp/admin/remotesetting/save", remote(0, null, null, null, null)).get("errcode"));
			// Push is still off here, yet disabling remote changes the code from 5001 to 9001, so
			// the disabled check is made before the push check.
			assertEquals(9001, call(user, "/emp/api/remote/getappkey", null).get("errcode"));
		} finally {
			setPush(push);
		}
	}

	void setPush(Integer enablePush) {
		jdbc.update("update em_sys_msg_setting set enable_push = ?", enablePush);
		// Clears the base-setting cache so the next getappkey call reads the new enable_push.
		SysCacheUtils.removeBaseSettingCache();
	}

	@Test
	void caSettingsSaveScopeAndWriteAManageLog() {
		String[] h = hrm();
		String id = IdUtils.getUuidByJdk();
		Map<String, Object> body = Map.of("enabled", 1, "api_url", "http://127.0.0.1:1/ca", "app_id", "ca1", "auth_key_id", "key1", "userlist", List.of(h[0]), "taglist", List.of(h[2]));
		// Saved by a second admin with a fresh id so its manage-log count starts at zero, then
		// read back by the class admin.
		assertEquals(0, call(token(id, 1, "1"), "/emp/admin/casetting/save", body).get("errcode"));
		Map<?, ?> r = call(admin, "/emp/admin/casetting/get", null);
		assertEquals(Map.of("apiUrl", "http://127.0.0.1:1/ca", "appId", "ca1", "authKeyId", "key1"), pick(r.get("caSetting"), "apiUrl", "appId", "authKeyId"));
		assertEquals(List.of(h[0] + ":" + h[4]), names(r.get("userlist")));
		assertEquals(List.of(h[2] + ":标签" + h[2]), names(r.get("taglist")));
		// No dept list was sent, and it reads back as an empty list rather than null.
		assertEquals(List.of(), r.get("deptlist"));
		assertEquals(1, manageLogs(id, 89));
	}

	@Test
	void settingsRefusals() {
		String[] bad = { "999999999999" };
		assertEquals(40031, call(admin, "/emp/admin/remotesetting/save", remote(1, new String[] { "nobody" }, null, null, null)).get("errcode"));
		assertEquals(40066, call(admin, "/emp/admin/remotesetting/save", remote(1, null, bad, null, null)).get("errcode"));
		assertEquals(40066, call(admin, "/emp/admin/remotesetting/save", remote(1, null, null, bad, null)).get("errcode"));
		assertEquals(40069, call(admin, "/emp/admin/remotesetting/save", remote(1, null, null, null, new String[] { "99999999" })).get("errcode"));
		assertEquals(40031, call(admin, "/emp/admin/casetting/save", Map.of("enabled", 0, "userlist", List.of("nobody"))).get("errcode"));
		assertEquals(50002, call(token(IdUtils.getUuidByJdk(), 0, "1"), "/emp/admin/remotesetting/save", remote(1, null, null, null, null)).get("errcode"));
		Map<String, Object> noKey = remote(1, null, null, null, null);
		noKey.remove("app_key");
		// A missing app_key with remote enabled, and CA enabled without api_url, both answer
		// errcode 400.
		assertEquals(400, call(admin, "/emp/admin/remotesetting/save", noKey).get("errcode"));
		assertEquals(400, call(admin, "/emp/admin/casetting/save", Map.of("enabled", 1, "app_id", "a", "auth_key_id", "k")).get("errcode"));
	}

	@Test
	void faceSettingsAndFaceUsers() {
		assertEquals(0, call(admin, "/emp/admin/facesetting/save", Map.of("enabled", 1)).get("errcode"));
		assertEquals(Map.of("enabled", 1), pick(call(admin, "/emp/admin/facesetting/get", null).get("faceSetting"), "enabled"));
		String userId = IdUtils.getUuidByJdk();
		jdbc.update("insert into em_sys_base_user (id, tenant_id, user_name) values (?, '1', ?)", userId, "人脸" + userId);
		assertEquals(0, call(admin, "/emp/admin/facesetting/user/set", Map.of("base_user_id", userId, "avatar_mediaid", "m1")).get("errcode"));
		// The second set replaces the media id instead of adding a row, as the list below holds
		// one entry with m2.
		assertEquals(0, call(admin, "/emp/admin/facesetting/user/set", Map.of("base_user_id", userId, "avatar_mediaid", "m2")).get("errcode"));
		// The filter is the bare id while the stored name is "人脸" plus that id, so user_name
		// matches part of a name.
		List<?> users = (List<?>) call(admin, "/emp/admin/facesetting/user/list", Map.of("user_name", userId)).get("userlist");
		assertEquals(List.of(Map.of("base_user_id", userId, "user_name", "人脸" + userId, "avatar_mediaid", "m2")),
				List.of(pick(users.get(0), "base_user_id", "user_name", "avatar_mediaid")));
		assertEquals(1, users.size());
		assertEquals(0, call(admin, "/emp/admin/facesetting/user/delete?base_user_id=" + userId, null).get("errcode"));
		assertEquals(List.of(), call(admin, "/emp/admin/facesetting/user/list", Map.of("user_name", userId)).get("userlist"));
		// 不存在的人员、空的媒体id
		assertEquals(40003, call(admin, "/emp/admin/facesetting/user/set", Map.of("base_user_id", "no-" + userId, "avatar_mediaid", "m1")).get("errcode"));
		assertEquals(40007, call(admin, "/emp/admin/facesetting/user/set", Map.of("base_user_id", userId, "avatar_mediaid", "")).get("errcode"));
	}

	@Test
	void signSettingsPerTenant() {
		String id = IdUtils.getUuidByJdk();
		String tenant = IdUtils.getUuidByJdk();
		String t = token(id, 1, tenant);
		// An empty anonymous subclass is installed for this test only; signingOff clears it
		// afterwards.
		AuditLogUtil.sysSecondDevelopService = new AbstractSysSecondDevelopServiceImpl() {
		};
		assertEquals(0, call(t, "/emp/api/signsetting/save", Map.of("enabled", 1)).get("errcode"));
		assertEquals(0, call(t, "/emp/api/signsetting/save", Map.of("enabled", 0)).get("errcode"));
		Map<?, ?> r = call(t, "/emp/api/signsetting/get", null);
		assertEquals(Map.of("enabled", 0, "tenantId", tenant), pick(r.get("signSetting"), "enabled", "tenantId"));
		// 签名取自该管理员自己租户的设置
		assertNull(r.get("isdatadiff"));
		// Two saves produce two manage logs of type 89 for this admin; a blank or null tenant id
		// then makes both get and save answer 60017.
		assertEquals(2, manageLogs(id, 89));
		assertEquals(60017, call(token(id, 1, " "), "/emp/api/signsetting/get", null).get("errcode"));
		assertEquals(60017, call(token(id, 1, null), "/emp/api/signsetting/save", Map.of("enabled", 1)).get("errcode"));
	}

	@Test
	void securitySettingsDecodeTheRecordInformationAndWriteAuditAndManageLogs() throws Exception {
		String id = IdUtils.getUuidByJdk();
		String text = "<b>备案" + id + "</b><script>alert(1)</script>";
		// The endpoint expects recordInformation as Base64 of the URL-encoded UTF-8 text. The
		// read-back keeps the b tags and loses the script element.
		String encoded = Base64.getEncoder().encodeToString(URLEncoder.encode(text, "utf-8").getBytes());
		Map<String, Object> body = Map.of("enableAccessRestrictions", 1, "ipWhitelists", "127.0.0.1", "minimumPasswordLength", 8, "recordInformation", encoded);
		assertEquals(0, call(token(id, 1, "1"), "/emp/admin/securitysetting/save", body).get("errcode"));
		Map<?, ?> r = call(admin, "/emp/admin/securitysetting/get", null);
		assertEquals(Map.of("recordInformation", "<b>备案" + id + "</b>", "ipWhitelists", "127.0.0.1", "minimumPasswordLength", 8),
				pick(r.get("securitySetting"), "recordInformation", "ipWhitelists", "minimumPasswordLength"));
		assertEquals("0", r.get("recordInfomationShow"));
		assertEquals(1, manageLogs(id, 86));
		// The security save writes both a manage log and an audit log of type 86 for the saving
		// admin.
		assertEquals(1, jdbc.queryForObject("select count(*) from em_log_audit where create_user_id = ? and type2 = 86", Integer.class, id));
	}

	@Test
	void signedSettingsReportRowsChangedBehindTheProgramsBack() {
		AuditLogUtil.sysSecondDevelopService = new AbstractSysSecondDevelopServiceImpl() {
		};
		// 手写签批先签，人脸设置后签：人脸设置须签在自己的键下，否则手写签批读出为篡改
		String[][] cases = {
				{ "/emp/api/signsetting", "{\"enabled\":1}", "update em_sys_sign_setting set enabled = 7 where tenant_id = '1'" },
				{ "/emp/admin/facesetting", "{\"enabled\":1}", "update em_sys_face_setting set enabled = 7" },
				{ "/emp/admin/securitysetting", "{\"enableLoginCaptcha\":1}", "update em_sys_security_setting set enable_login_captcha = 7" },
				{ "/emp/admin/casetting", "{\"enabled\":0}", "update em_sys_ca_setting set app_id = 'changed'" } };
		HttpHeaders headers = new HttpHeaders();
		headers.set("access_token", admin);
		// The bodies are raw JSON strings, which RestTemplate would otherwise send as text/plain,
		// so the content type is set by hand.
		headers.set("Content-Type", "application/json");
		for (String[] c : cases) {
			assertEquals(0, rest.exchange(c[0] + "/save", HttpMethod.POST, new HttpEntity<>(c[1], headers), Map.class).getBody().get("errcode"));
		}
		for (String[] c : cases) {
			assertNull(call(admin, c[0] + "/get", null).get("isdatadiff"), c[0]);
		}
		for (String[] c : cases) {
			// Each SQL edits a row behind the endpoint's back and the change is kept, so later
			// cases run with earlier rows already altered; the path is the assertion message.
			jdbc.update(c[2]);
			assertEquals(true, call(admin, c[0] + "/get", null).get("isdatadiff"), c[0]);
		}
	}

	/** 取出对象中的部分字段 */
	static Map<String, Object> pick(Object o, String... keys) {
		// HashMap stores null for a missing key, so comparing against Map.of fails when a key is
		// absent instead of passing.
		Map<String, Object> m = new java.util.HashMap<>();
		for (String k : keys) {
			m.put(k, ((Map<?, ?>) o).get(k));
		}
		return m;
	}
}
