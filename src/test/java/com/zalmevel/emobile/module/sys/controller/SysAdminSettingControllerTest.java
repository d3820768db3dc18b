/*
 * HTTP-level tests that call the admin and API endpoints through TestRestTemplate with an
 * access_token header, checking the errcode in the JSON answer and the rows written to the
 * database. Before each test a fresh token is put into the ACCESS_TOKEN cache, mapped to a
 * sysadmin user, so requests pass authentication without a login call; a test can swap the cached
 * user or the token to check refusals. The tests cover login settings saved one group at a time,
 * device-bind records, the admin-separation feature switched on and off by a config row, and which
 * paths need an admin and which need only a login.
 */
package com.zalmevel.emobile.module.sys.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.core.util.ConfigDataCacheUtil;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.service.SysAdminSeparationService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SysAdminSettingControllerTest {

	@Autowired
	private TestRestTemplate rest;

	@Autowired
	private JdbcTemplate jdbc;

	@Autowired
	private SysAdminSeparationService separationService;

	private String token;

	/**
	 * Runs before every test, so each starts as a sysadmin with a token of its own made from
	 * nanoTime.
	 */
	@BeforeEach
	void login() {
		SysBaseUserEntity admin = new SysBaseUserEntity();
		admin.setId("1");
		admin.setUserName("sysadmin");
		admin.setIssysadmin(1);
		token = "t13-" + System.nanoTime();
		CommonCacheUtils.makeCache(CommonCacheModule.ACCESS_TOKEN, token, admin);
	}

	/**
	 * A null body makes a GET, anything else a POST. The answer is read as a raw Map, so small
	 * numbers come back as Integer and are compared with int literals.
	 */
	private Map<?, ?> call(String path, Object body) {
		HttpHeaders headers = new HttpHeaders();
		headers.set("access_token", token);
		return rest.exchange(path, body == null ? HttpMethod.GET : HttpMethod.POST, new HttpEntity<>(body, headers), Map.class).getBody();
	}

	/**
	 * Pairs up alternating keys and values: body("a", 1, "b", 2) gives {a=1, b=2}, and body()
	 * gives an empty map.
	 */
	private static Map<String, Object> body(Object... kv) {
		Map<String, Object> map = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return map;
	}

	/**
	 * Returns the whole answer because the rights lists userlist and deptlist sit beside
	 * loginSetting, not inside it.
	 */
	private Map<?, ?> loginSetting() {
		Map<?, ?> r = call("/emp/admin/loginsetting/get", null);
		assertEquals(0, r.get("errcode"));
		return r;
	}

	@Test
	void loginSettingsSaveEachGroupAloneAndKeepTheOthers() {
		String stamp = String.valueOf(System.nanoTime());
		// The custom page is sent HTML-escaped and includes a script part. The read-back expects
		// the markup unescaped and the script part gone.
		assertEquals(0, call("/emp/admin/loginsetting/save", body("login_type", 2, "login_foot_txt", "foot" + stamp,
				"custom_login_page", "&lt;b&gt;Hi" + stamp + "&lt;/b&gt;&lt;script&gt;alert(1)&lt;/script&gt;")).get("errcode"));
		// Of the comma list "a….png,b.png", the first entry becomes currentWelcomeImg.
		assertEquals(0, call("/emp/admin/loginsetting/save", body("welcome_bg_img", "a" + stamp + ".png,b.png", "welcome_time", 3)).get("errcode"));
		assertEquals(0, call("/emp/admin/loginsetting/save", body("enable_device_bind", 1, "device_bind_limit", 2, "right_type", 1,
				"userlist", Arrays.asList("u" + stamp), "deptlist", Arrays.asList("d" + stamp))).get("errcode"));
		assertEquals(0, call("/emp/admin/loginsetting/save", body("privacy_enable_login", 1, "privacy_login_txt", "p" + stamp)).get("errcode"));
		// the click-login branch saves only its own switch
		assertEquals(0, call("/emp/admin/loginsetting/save", body("click_login_enable", 1, "login_type", 9)).get("errcode"));

		Map<?, ?> r = loginSetting();
		Map<?, ?> setting = (Map<?, ?>) r.get("loginSetting");
		// Still 2, even though the click-login save sent login_type 9.
		assertEquals(2, setting.get("loginType"));
		assertEquals("foot" + stamp, setting.get("loginFootTxt"));
		assertEquals("<b>Hi" + stamp + "</b>", setting.get("customLoginPage"));
		assertEquals("a" + stamp + ".png", setting.get("currentWelcomeImg"));
		assertEquals(3, setting.get("welcomeTime"));
		assertEquals(1, setting.get("enableDeviceBind"));
		assertEquals(2, setting.get("deviceBindLimit"));
		assertEquals(1, setting.get("rightType"));
		assertEquals("p" + stamp, setting.get("privacyLoginTxt"));
		assertEquals(1, setting.get("clickLoginEnable"));
		assertEquals(Arrays.asList("u" + stamp), r.get("userlist"));
		assertEquals(Arrays.asList("d" + stamp), r.get("deptlist"));
		// Exactly one operation-log row (type1 8, type2 85) carries this run's footer text.
		assertEquals(1, jdbc.queryForObject("select count(*) from em_log_manage where type1 = 8 and type2 = 85 and datainfo like ?",
				Integer.class, "系统登录设置信息修改:%foot" + stamp + "%"));

		// a blank welcome list clears the current image; the rights stay when no list is sent
		assertEquals(0, call("/emp/admin/loginsetting/save", body("welcome_speech_txt", "hello", "enable_device_bind", 0)).get("errcode"));
		r = loginSetting();
		assertEquals("", ((Map<?, ?>) r.get("loginSetting")).get("currentWelcomeImg"));
		assertEquals(0, ((Map<?, ?>) r.get("loginSetting")).get("enableDeviceBind"));
		assertEquals(Arrays.asList("u" + stamp), r.get("userlist"));
	}

	@Test
	void devicesAreBoundUnboundAndDeleted() {
		String user = IdUtils.getUuidByJdk();
		jdbc.update("insert into em_sys_base_user (id, tenant_id, status, user_name, login_id) values (?, '1', 1, ?, ?)", user, "dev" + user, "dev" + user);
		String[] ids = { IdUtils.getUuidByJdk(), IdUtils.getUuidByJdk(), IdUtils.getUuidByJdk() };
		for (int i = 0; i < ids.length; i++) {
			jdbc.update("insert into em_sys_device_bind (id, tenant_id, status, base_user_id, device_id, client_type) values (?, '1', 1, ?, ?, ?)",
					ids[i], user, "dev-" + ids[i], i + 1);
		}
		Map<?, ?> r = call("/emp/admin/loginsetting/bind/query", body("user_name", "dev" + user));
		// All three bind rows belong to the user, so the total is 3; with pagesize 2 only two rows
		// come back in the list.
		assertEquals(3, r.get("total"));
		assertEquals(2, ((List<?>) call("/emp/admin/loginsetting/bind/query", body("user_name", "dev" + user, "pagesize", 2)).get("list")).size());

		// Type 2 sets this one record to status 0, so a status 0 query then finds only ids[0],
		// joined with its user_name.
		assertEquals(0, call("/emp/admin/loginsetting/bind/dobind", body("id", ids[0], "type", 2)).get("errcode"));
		r = call("/emp/admin/loginsetting/bind/query", body("user_name", "dev" + user, "status", 0));
		assertEquals(1, r.get("total"));
		assertEquals(ids[0], ((Map<?, ?>) ((List<?>) r.get("list")).get(0)).get("id"));
		assertEquals("dev" + user, ((Map<?, ?>) ((List<?>) r.get("list")).get(0)).get("user_name"));
		// Type 1 sets all three back to status 1; type 3 then removes ids[1] and ids[2]. After
		// that only ids[0] is found by device id, and nothing is found for client type 2, which
		// belonged to ids[1].
		assertEquals(0, call("/emp/admin/loginsetting/bind/batchdobind", body("ids", Arrays.asList(ids), "type", 1)).get("errcode"));
		assertEquals(3, call("/emp/admin/loginsetting/bind/query", body("user_name", "dev" + user, "status", 1)).get("total"));
		assertEquals(0, call("/emp/admin/loginsetting/bind/batchdobind", body("ids", Arrays.asList(ids[1], ids[2]), "type", 3)).get("errcode"));
		assertEquals(1, call("/emp/admin/loginsetting/bind/query", body("device_id", "dev-" + ids[0])).get("total"));
		assertEquals(0, call("/emp/admin/loginsetting/bind/query", body("user_name", "dev" + user, "client_type", 2)).get("total"));

		// refusals: unknown operation, unknown record, no ids
		assertEquals(40081, call("/emp/admin/loginsetting/bind/dobind", body("id", ids[0], "type", 4)).get("errcode"));
		// ids[1] was removed above, so acting on it counts as an unknown record.
		assertEquals(40082, call("/emp/admin/loginsetting/bind/dobind", body("id", ids[1], "type", 3)).get("errcode"));
		assertEquals(40082, call("/emp/admin/loginsetting/bind/batchdobind", body("type", 1)).get("errcode"));
	}

	/**
	 * The separation switch is a config row. The config cache is reloaded afterwards so the
	 * endpoints see the change without a restart.
	 */
	private void separation(boolean on) {
		jdbc.update("delete from em_sys_config_data where data_tag = 'emobile.admin.separation'");
		if (on) {
			jdbc.update("insert into em_sys_config_data (id, data_tag, data_value) values (?, 'emobile.admin.separation', '1')", IdUtils.getUuidByJdk());
		}
		ConfigDataCacheUtil.getSysConfigDataForNoEhcache();
	}

	@Test
	void separationAdminsAndTheirMenus() throws Exception {
		String user = IdUtils.getUuidByJdk();
		// The mobile number is unique per run, so the lookup by mobile further down can only find
		// this user.
		String mobile = "139" + user.substring(0, 8);
		jdbc.update("insert into em_sys_base_user (id, tenant_id, status, user_name, mobile) values (?, '1', 1, 'auditor', ?)", user, mobile);
		String[] paths = { "/emp/admin/separation/get", "/emp/admin/separation/detail", "/emp/admin/separation/menu/get",
				"/emp/admin/separation/menu/select?userid=" + user };
		try {
			separation(false);
			for (String path : paths) {
				// With separation off, every separation endpoint gives the same refusal code, even
				// to a sysadmin.
				assertEquals(50002, call(path, null).get("errcode"), path);
			}
			assertEquals(50002, call("/emp/admin/separation/set", body("base_user_id", user, "separation_type", 3)).get("errcode"));
			assertEquals(50002, call("/emp/admin/separation/menu/set", body("userid", user, "menuids", Arrays.asList("log"))).get("errcode"));

			separation(true);
			// Separation type 7 counts as an unknown operation, and an unknown user gives 40031; a
			// valid type 3 request succeeds, marks the user issysadmin 1 and writes one log row
			// naming the user.
			assertEquals(40081, call("/emp/admin/separation/set", body("base_user_id", user, "separation_type", 7)).get("errcode"));
			assertEquals(40031, call("/emp/admin/separation/set", body("base_user_id", "nobody", "separation_type", 3)).get("errcode"));
			assertEquals(0, call("/emp/admin/separation/set", body("base_user_id", user, "separation_type", 3)).get("errcode"));
			assertEquals(1, jdbc.queryForObject("select issysadmin from em_sys_base_user where id = ?", Integer.class, user));
			assertEquals(1, jdbc.queryForObject("select count(*) from em_log_manage where datainfo like ?", Integer.class, "三员管理员维护:%" + user + "%"));
			List<?> menus = (List<?>) call("/emp/admin/separation/menu/get", null).get("list");
			assertTrue(menus.stream().anyMatch(m -> "/emp/api/log".equals(((Map<?, ?>) m).get("menuUrl"))));

			assertEquals(0, call("/emp/admin/separation/menu/set", body("userid", user, "menuids", Arrays.asList("log", "loginsetting"))).get("errcode"));
			// The selected menu ids come back in the order they were sent.
			assertEquals(Arrays.asList("log", "loginsetting"), call(paths[3], null).get("list"));
			Map<?, ?> admin = ((List<?>) call(paths[0], null).get("list")).stream().map(m -> (Map<?, ?>) m)
					.filter(m -> user.equals(m.get("id"))).findFirst().get();
			assertEquals(3, admin.get("separation_type"));
			assertEquals(2, admin.get("menu_count"));
			// The entry at index 2 of the detail list is the group this type-3 user lands in,
			// listed with both granted menus.
			List<?> auditors = (List<?>) ((Map<?, ?>) ((List<?>) call(paths[1], null).get("list")).get(2)).get("users");
			assertTrue(auditors.stream().anyMatch(m -> user.equals(((Map<?, ?>) m).get("id")) && ((List<?>) ((Map<?, ?>) m).get("menus")).size() == 2));
			// The right map answers true for a granted menu and false for one the user was not
			// granted.
			assertTrue(separationService.getRightMenu(user).get("log"));
			assertFalse(separationService.getRightMenu(user).get("sysinfo"));
			assertTrue(separationService.isContainMenu("/emp/admin/loginsetting"));
			SysBaseUserEntity byMobile = new SysBaseUserEntity();
			byMobile.setMobile(mobile);
			// Only the mobile is set, so the admin is found by mobile alone.
			assertEquals(user, separationService.getAdminSeparationByCurrentBaseUser(byMobile).getId());

			// taking the role away makes the user an ordinary user again
			assertEquals(0, call("/emp/admin/separation/set", body("base_user_id", user, "separation_type", 0)).get("errcode"));
			assertEquals(0, jdbc.queryForObject("select issysadmin from em_sys_base_user where id = ?", Integer.class, user));
			assertNull(separationService.getAdminSeparationByCurrentBaseUser(byMobile));
		} finally {
			// Runs even if an assert fails, so later tests never start with separation switched
			// on.
			separation(false);
		}
	}

	/** /emp/admin/** 只有系统管理员可进入，/emp/api/** 须登录 */
	@Test
	void adminPathsNeedASysAdminAndApiPathsALogin() {
		// The plain user replaces the sysadmin under the same token. Admin paths are refused with
		// 50002 and leave the row unchanged, while the API path still answers 0. Once the token is
		// one the cache does not hold, both kinds of path answer 10001.
		String user = IdUtils.getUuidByJdk();
		jdbc.update("insert into em_sys_base_user (id, tenant_id, status, user_name, issysadmin) values (?, '1', 1, 'plain', 0)", user);
		SysBaseUserEntity plain = new SysBaseUserEntity();
		plain.setId(user);
		plain.setTenantId("1");
		plain.setIssysadmin(0);
		CommonCacheUtils.makeCache(CommonCacheModule.ACCESS_TOKEN, token, plain);
		assertEquals(50002, call("/emp/admin/separation/set", body("base_user_id", user, "separation_type", 1)).get("errcode"));
		assertEquals(0, jdbc.queryForObject("select issysadmin from em_sys_base_user where id = ?", Integer.class, user));
		assertEquals(50002, call("/emp/admin/casetting/save", body()).get("errcode"));
		assertEquals(0, call("/emp/api/theme/client/get?client_type=1", null).get("errcode"));
		token = "none";
		assertEquals(10001, call("/emp/admin/casetting/save", body()).get("errcode"));
		assertEquals(10001, call("/emp/api/remote/getappkey", null).get("errcode"));
	}
}
