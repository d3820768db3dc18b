package com.zalmevel.emobile.module.sys.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.core.util.AuditLogUtil;
import com.zalmevel.emobile.core.util.ConfigDataCacheUtil;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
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
		setConfig("emobile.audit.sign.key", "00112233445566778899aabbccddeeff");
		setConfig("emobile.admin.separation", "1");
		admin = token(IdUtils.getUuidByJdk(), 1, "1");
	}

	@AfterAll
	void tearDown() {
		jdbc.update("delete from em_sys_config_data where data_tag in ('emobile.audit.sign.key', 'emobile.admin.separation')");
		ConfigDataCacheUtil.getSysConfigDataForNoEhcahe();
	}

	@AfterEach
	void signingOff() {
		AuditLogUtil.sysSecondDevelopService = null;
	}

	void setConfig(String tag, String value) {
		jdbc.update("insert into em_sys_config_data (id, data_tag, data_value) values (?, ?, ?) on duplicate key update data_value = ?",
				IdUtils.getUuidByJdk(), tag, value, value);
		ConfigDataCacheUtil.getSysConfigDataForNoEhcahe();
	}

	/** 登录一个基础用户，返回其令牌 */
	String token(String baseUserId, int issysadmin, String tenantId) {
		SysBaseUserEntity user = new SysBaseUserEntity();
		user.setId(baseUserId);
		user.setUserName("u-" + baseUserId);
		user.setIssysadmin(issysadmin);
		user.setTenantId(tenantId);
		String token = IdUtils.getUuidByJdk();
		CommonCacheUtils.makeCache(CommonCacheModule.ACCESS_TOKEN, token, user);
		return token;
	}

	Map<?, ?> call(String token, String url, Object body) {
		HttpHeaders headers = new HttpHeaders();
		headers.set("access_token", token);
		return rest.exchange(url, body == null ? HttpMethod.GET : HttpMethod.POST, new HttpEntity<>(body, headers), Map.class).getBody();
	}

	int manageLogs(String baseUserId, int type2) {
		return jdbc.queryForObject("select count(*) from em_log_manage where base_user_id = ? and type2 = ?", Integer.class, baseUserId, type2);
	}

	@Test
	void faceSettingsAndFaceUsers() {
		assertEquals(0, call(admin, "/emp/admin/facesetting/save", Map.of("enabled", 1)).get("errcode"));
		assertEquals(Map.of("enabled", 1), pick(call(admin, "/emp/admin/facesetting/get", null).get("faceSetting"), "enabled"));
		String userId = IdUtils.getUuidByJdk();
		jdbc.update("insert into em_sys_base_user (id, tenant_id, user_name) values (?, '1', ?)", userId, "人脸" + userId);
		assertEquals(0, call(admin, "/emp/admin/facesetting/user/set", Map.of("base_user_id", userId, "avatar_mediaid", "m1")).get("errcode"));
		assertEquals(0, call(admin, "/emp/admin/facesetting/user/set", Map.of("base_user_id", userId, "avatar_mediaid", "m2")).get("errcode"));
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
		assertEquals(0, call(t, "/emp/api/signsetting/save", Map.of("enabled", 1)).get("errcode"));
		assertEquals(0, call(t, "/emp/api/signsetting/save", Map.of("enabled", 0)).get("errcode"));
		assertEquals(Map.of("enabled", 0, "tenantId", tenant), pick(call(t, "/emp/api/signsetting/get", null).get("signSetting"), "enabled", "tenantId"));
		assertEquals(2, manageLogs(id, 89));
		assertEquals(60017, call(token(id, 1, " "), "/emp/api/signsetting/get", null).get("errcode"));
		assertEquals(60017, call(token(id, 1, null), "/emp/api/signsetting/save", Map.of("enabled", 1)).get("errcode"));
	}

	@Test
	void securitySettingsDecodeTheRecordInformationAndWriteAuditAndManageLogs() throws Exception {
		String id = IdUtils.getUuidByJdk();
		String text = "<b>备案" + id + "</b><script>alert(1)</script>";
		String encoded = Base64.getEncoder().encodeToString(URLEncoder.encode(text, "utf-8").getBytes());
		Map<String, Object> body = Map.of("enableAccessRestrictions", 1, "ipWhitelists", "127.0.0.1", "minimumPasswordLength", 8, "recordInformation", encoded);
		assertEquals(0, call(token(id, 1, "1"), "/emp/admin/securitysetting/save", body).get("errcode"));
		Map<?, ?> r = call(admin, "/emp/admin/securitysetting/get", null);
		assertEquals(Map.of("recordInformation", "<b>备案" + id + "</b>", "ipWhitelists", "127.0.0.1", "minimumPasswordLength", 8),
				pick(r.get("securitySetting"), "recordInformation", "ipWhitelists", "minimumPasswordLength"));
		assertEquals("0", r.get("recordInfomationShow"));
		assertEquals(1, manageLogs(id, 86));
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
				{ "/emp/admin/securitysetting", "{\"enableLoginCaptcha\":1}", "update em_sys_security_setting set enable_login_captcha = 7" } };
		HttpHeaders headers = new HttpHeaders();
		headers.set("access_token", admin);
		headers.set("Content-Type", "application/json");
		for (String[] c : cases) {
			assertEquals(0, rest.exchange(c[0] + "/save", HttpMethod.POST, new HttpEntity<>(c[1], headers), Map.class).getBody().get("errcode"));
		}
		for (String[] c : cases) {
			assertNull(call(admin, c[0] + "/get", null).get("isdatadiff"), c[0]);
		}
		for (String[] c : cases) {
			jdbc.update(c[2]);
			assertEquals(true, call(admin, c[0] + "/get", null).get("isdatadiff"), c[0]);
		}
	}

	/** 取出对象中的部分字段 */
	static Map<String, Object> pick(Object o, String... keys) {
		Map<String, Object> m = new java.util.HashMap<>();
		for (String k : keys) {
			m.put(k, ((Map<?, ?>) o).get(k));
		}
		return m;
	}
}
