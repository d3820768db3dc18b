/*
 * Tests the theme endpoints under /emp/api/theme through real logins. login builds the authcode
 * userId_stamp_SHA1("weaver"+userId+stamp), and call sends GET when there is no body and POST when
 * there is one. adminManagesThemes sets an audit signing key in config and replaces the static
 * second-develop service in AuditLogUtil, undoing both in finally because that state is shared
 * with other tests. The other tests cover a user's theme selection with version checks, and the
 * refusals for a missing tenant, bad input and non-admins.
 */
package com.zalmevel.emobile.module.setting.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.common.util.SHA1;
import com.zalmevel.emobile.core.util.AuditLogUtil;
import com.zalmevel.emobile.core.util.ConfigDataCacheUtil;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.service.impl.AbstractSysSecondDevelopServiceImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SettingClientThemeControllerTest {

	/**
	 * Written as emobile.audit.sign.key only while adminManagesThemes runs.
	 */
	static final String KEY = "0123456789abcdeffedcba9876543210";

	@Autowired
	private TestRestTemplate rest;

	@Autowired
	private JdbcTemplate jdbc;

	private String login(String userId) {
		// The current time makes each authcode different, e.g. user 1 sends 1_<stamp>_<SHA1 of
		// "weaver1<stamp>">; the access_token comes back in the response map.
		String stamp = String.valueOf(System.currentTimeMillis());
		return (String) rest.getForObject("/emp/csdev/fanwei/login/validate?authcode={a}", Map.class,
				userId + "_" + stamp + "_" + SHA1.gen("weaver" + userId + stamp)).get("access_token");
	}

	private Map<?, ?> call(String token, String path, Object body) {
		HttpHeaders headers = new HttpHeaders();
		headers.set("access_token", token);
		return rest.exchange("/emp/api/theme" + path, body == null ? HttpMethod.GET : HttpMethod.POST,
				new HttpEntity<>(body, headers), Map.class).getBody();
	}

	/**
	 * Keys are in the snake_case the endpoints read; add passes a null id.
	 */
	private Map<String, Object> theme(String id, String name, int clientType, String setting) {
		Map<String, Object> vo = new HashMap<>();
		vo.put("theme_id", id);
		vo.put("theme_name", name);
		vo.put("client_type", clientType);
		vo.put("theme_setting", setting);
		return vo;
	}

	private String addTheme(String admin, int clientType, String setting) {
		// A random name keeps names unique between tests; the assertion stops later steps from
		// running on a failed add.
		Map<?, ?> r = call(admin, "/add", theme(null, "主题" + IdUtils.getUuidByJdk(), clientType, setting));
		assertEquals(0, r.get("errcode"));
		return (String) r.get("theme_id");
	}

	/** 非管理员的基础用户，每次新建 */
	private String newUser() {
		String id = IdUtils.getUuidByJdk();
		// issysadmin 0 makes this user get 50002 on admin operations.
		jdbc.update("insert into em_sys_base_user (id, tenant_id, status, user_name, issysadmin) values (?, '1', 1, 'theme user', 0)", id);
		return id;
	}

	@Test
	void adminManagesThemes() {
		// 签名：一个不签名的二次开发实现使签名回退到SM4
		jdbc.update("insert into em_sys_config_data (id, data_tag, data_value) values (?, 'emobile.audit.sign.key', ?) on duplicate key update data_value = ?",
				IdUtils.getUuidByJdk(), KEY, KEY);
		ConfigDataCacheUtil.getSysConfigDataForNoEhcache();
		AuditLogUtil.sysSecondDevelopService = new AbstractSysSecondDevelopServiceImpl() {
		};
		// finally restores the static service and removes the key even when an assertion fails, so
		// later tests do not sign with it.
		try {
			manageThemes();
		} finally {
			AuditLogUtil.sysSecondDevelopService = null;
			jdbc.update("delete from em_sys_config_data where data_tag = 'emobile.audit.sign.key'");
			ConfigDataCacheUtil.getSysConfigDataForNoEhcache();
		}
	}

	private void manageThemes() {
		String admin = login("1");
		String name = "主题" + IdUtils.getUuidByJdk();
		Map<?, ?> r = call(admin, "/add", theme(null, name, 2, "{\"color\":\"#1a73e8\"}"));
		String id = (String) r.get("theme_id");
		assertEquals(name, call(admin, "/get?id=" + id, null).get("theme_name"));
		// Adding writes exactly one operation log for "设置主题:"+name and a sign record, keyed by the
		// theme id, whose data contains the name.
		assertEquals(1, jdbc.queryForObject("select count(*) from em_log_operation where operation = ?", Integer.class, "设置主题:" + name));
		assertTrue(jdbc.queryForObject("select data from em_core_sign_record where id = ?", String.class, id).contains(name));

		assertEquals(0, call(admin, "/update", theme(id, name + "2", 2, "{\"color\":\"#000\"}")).get("errcode"));
		Map<?, ?> got = call(admin, "/get?id=" + id, null);
		assertEquals(name + "2", got.get("theme_name"));
		assertEquals("{\"color\":\"#000\"}", got.get("theme_setting"));
		assertTrue(((List<?>) call(admin, "/list", null).get("themelist")).stream().anyMatch(t -> id.equals(((Map<?, ?>) t).get("theme_id"))));

		assertEquals(0, call(admin, "/setdefault?id=" + id, null).get("errcode"));
		assertEquals(id, call(admin, "/getdefault?client_type=2", null).get("theme_id"));

		// Status 2 and 1 are accepted and the change can be read back; 3 is refused with 73033.
		assertEquals(0, call(admin, "/setstatus?id=" + id + "&status=2", null).get("errcode"));
		assertEquals(2, call(admin, "/get?id=" + id, null).get("status"));
		assertEquals(0, call(admin, "/setstatus?id=" + id + "&status=1", null).get("errcode"));
		assertEquals(73033, call(admin, "/setstatus?id=" + id + "&status=3", null).get("errcode"));

		// Restore brings back the setting from creation, not the updated one, and the result has
		// no isdatadiff flag.
		assertEquals(0, call(admin, "/restore?id=" + id, null).get("errcode"));
		got = call(admin, "/get?id=" + id, null);
		assertEquals("{\"color\":\"#1a73e8\"}", got.get("theme_setting"));
		assertNull(got.get("isdatadiff"));

		// Changing the row directly, outside the API, makes get report isdatadiff true.
		jdbc.update("update em_setting_client_theme set theme_name = 'changed' where id = ?", id);
		assertEquals(true, call(admin, "/get?id=" + id, null).get("isdatadiff"));

		assertEquals(0, call(admin, "/delete?id=" + id, null).get("errcode"));
		// Once a theme is deleted, get answers 60101.
		assertEquals(60101, call(admin, "/get?id=" + id, null).get("errcode"));
	}

	@Test
	void userGetsAndSelectsTheClientTheme() {
		String admin = login("1");
		String id = addTheme(admin, 3, "{\"logo\":\"web.png\"}");
		String userId = newUser();
		String user = login(userId);

		// Sending back the version just received returns the same version without theme_id, so an
		// unchanged theme sends no content.
		String version = (String) call(user, "/client/get?client_type=3", null).get("version");
		Map<?, ?> same = call(user, "/client/get?client_type=3&version=" + version, null);
		assertEquals(version, same.get("version"));
		assertNull(same.get("theme_id"));

		// Selecting a type 3 theme stores it in the user's web_theme_id, and the reply has no
		// clientType field.
		Map<?, ?> selected = call(user, "/client/select?id=" + id, null);
		assertEquals(0, selected.get("errcode"));
		assertFalse(selected.containsKey("clientType"));
		assertEquals(id, jdbc.queryForObject("select web_theme_id from em_sys_base_user where id = ?", String.class, userId));

		// After selection the old version no longer matches, so the full theme with a new version
		// is returned.
		Map<?, ?> mine = call(user, "/client/get?client_type=3&version=" + version, null);
		assertNotEquals(version, mine.get("version"));
		assertEquals(id, mine.get("theme_id"));
		assertEquals("{\"logo\":\"web.png\"}", mine.get("theme_setting"));

		// 停用后不能再选择，客户端改用默认主题
		call(admin, "/setstatus?id=" + id + "&status=2", null);
		// A disabled theme is refused with 60102.
		assertEquals(60102, call(user, "/client/select?id=" + id, null).get("errcode"));
		assertNotEquals(id, call(user, "/client/get?client_type=3", null).get("theme_id"));
	}

	@Test
	void refusesMissingTenantBadInputAndNonAdmins() {
		// An admin with no tenant id, cached under its own token, gets 60017 on both list and add.
		SysBaseUserEntity noTenant = new SysBaseUserEntity();
		noTenant.setId(IdUtils.getUuidByJdk());
		noTenant.setIssysadmin(1);
		CommonCacheUtils.makeCache(CommonCacheModule.ACCESS_TOKEN, "t-" + noTenant.getId(), noTenant);
		assertEquals(60017, call("t-" + noTenant.getId(), "/list", null).get("errcode"));
		assertEquals(60017, call("t-" + noTenant.getId(), "/add", theme(null, "x", 1, null)).get("errcode"));

		String admin = login("1");
		// An empty name gets errcode 400 with a message about the empty theme name.
		Map<?, ?> r = call(admin, "/add", theme(null, "", 1, null));
		assertEquals(400, r.get("errcode"));
		assertTrue(((String) r.get("errmsg")).contains("主题名称不能为空"));

		String id = addTheme(admin, 1, null);
		String user = login(newUser());
		// A non-admin is refused add and delete with 50002 but can still get a theme.
		assertEquals(50002, call(user, "/add", theme(null, "x", 1, null)).get("errcode"));
		assertEquals(50002, call(user, "/delete?id=" + id, null).get("errcode"));
		assertEquals(0, call(user, "/get?id=" + id, null).get("errcode"));
	}
}
