package com.zalmevel.emobile.module.csdev.fanwei.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.emobile.common.util.SHA1;
import com.zalmevel.emobile.core.util.BaseSettingUtils;
import com.zalmevel.emobile.core.util.ConfigDataCacheUtil;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;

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
class FanweiControllerTest {

	@Autowired
	private TestRestTemplate rest;

	@Autowired
	private JdbcTemplate jdbc;

	private Map<?, ?> login(String authcode) {
		return rest.getForObject("/emp/csdev/fanwei/login/validate?authcode={a}", Map.class, authcode);
	}

	private Map<?, ?> probe(String token) {
		HttpHeaders headers = new HttpHeaders();
		if (token != null) {
			headers.set("access_token", token);
		}
		return rest.exchange("/emp/test/probe/admin", HttpMethod.GET, new HttpEntity<>(headers), Map.class).getBody();
	}

	@Test
	void signedAuthcodeLogsInTheAdministratorAndOpensAdminEndpoints() {
		String stamp = String.valueOf(System.currentTimeMillis());
		Map<?, ?> r = login("1_" + stamp + "_" + SHA1.gen("weaver1" + stamp));
		assertEquals(0, r.get("errcode"));
		Map<?, ?> admin = probe((String) r.get("access_token"));
		assertEquals(0, admin.get("errcode"));
		assertEquals("1", admin.get("user_id"));
		String seconds = String.valueOf(System.currentTimeMillis() / 1000);
		assertEquals(0, login("1_" + seconds + "_" + SHA1.gen("weaver1" + seconds)).get("errcode"));
	}

	@Test
	void loginFailures() {
		String stamp = String.valueOf(System.currentTimeMillis());
		Map<?, ?> r = login("1_" + stamp + "_" + SHA1.gen("weaver2" + stamp));
		assertEquals(91011, r.get("errcode"));
		assertTrue(((String) r.get("errmsg")).endsWith(":1_" + stamp + "_" + SHA1.gen("weaver2" + stamp)));
		assertEquals(91011, login("no-underscore").get("errcode"));
		// a stamp older than 5 minutes is refused
		String old = String.valueOf(System.currentTimeMillis() - 10 * 60 * 1000L);
		assertEquals(91011, login("1_" + old + "_" + SHA1.gen("weaver1" + old)).get("errcode"));
		// an authcode handed out by the UKEY route works once
		CommonCacheUtils.makeCache(CommonCacheModule.DEFAULTCACHE, "ukey-" + stamp, "1");
		assertEquals(0, login("ukey-" + stamp).get("errcode"));
		assertEquals(91011, login("ukey-" + stamp).get("errcode"));
	}

	@Test
	void adminEndpointsRefuseMissingAndNonAdminTokens() {
		assertEquals(10001, probe(null).get("errcode"));
		SysBaseUserEntity user = new SysBaseUserEntity();
		user.setId("u-" + System.nanoTime());
		user.setIssysadmin(0);
		CommonCacheUtils.makeCache(CommonCacheModule.ACCESS_TOKEN, "t-" + user.getId(), user);
		assertEquals(50002, probe("t-" + user.getId()).get("errcode"));
		// @AdminAuthIgnore lets the method run without a token (it throws its own error)
		assertEquals(4321, rest.getForObject("/emp/test/probe/open", Map.class).get("errcode"));
	}

	@Test
	void configDataDrivesBaseSettings() {
		jdbc.update("delete from em_sys_config_data where data_tag in ('emobile.admin.separation','emobile.hrm.user.delete.limit')");
		assertNull(ConfigDataCacheUtil.getSysConfigDataForNoEhcache().get("emobile.admin.separation"));
		assertFalse(BaseSettingUtils.openSeparation());
		assertEquals(100, BaseSettingUtils.getEmobileUserDeleteLimit());
		jdbc.update("insert into em_sys_config_data (id, data_tag, data_value) values (?, 'emobile.admin.separation', '1'), (?, 'emobile.hrm.user.delete.limit', '7')",
				"cfg1-" + System.nanoTime(), "cfg2-" + System.nanoTime());
		try {
			assertEquals("1", ConfigDataCacheUtil.getSysConfigDataForNoEhcache().get("emobile.admin.separation"));
			assertTrue(BaseSettingUtils.openSeparation());
			assertEquals(7, BaseSettingUtils.getEmobileUserDeleteLimit());
			assertTrue(BaseSettingUtils.isRecordMsgSetLog());
		} finally {
			jdbc.update("delete from em_sys_config_data where data_tag in ('emobile.admin.separation','emobile.hrm.user.delete.limit')");
			ConfigDataCacheUtil.getSysConfigDataForNoEhcache();
		}
	}
}
