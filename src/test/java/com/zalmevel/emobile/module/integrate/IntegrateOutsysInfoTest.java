/*
 * Exercises the external-system cache and the OA integration end to end against a stub OA server
 * started on a free port. Rows are inserted into em_integrate_outsys_info directly through JDBC,
 * then the cache lookups, user matching by field and request forwarding are checked. The single
 * test depends on order: every existing row loses its default flag first, so the only default
 * afterwards is the row pointing at the stub. Clearing the INTEGRATE_INFO cache near the end makes
 * the last forward see the changed row.
 */
package com.zalmevel.emobile.module.integrate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.core.util.IntegrateCacheUtil;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.integrate.service.IntegrateOutsysInfoService;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;

import stubs.EcologyServer;

/**
 * 集成系统缓存（正常、默认），按字段匹配OA人员，转发到默认OA
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class IntegrateOutsysInfoTest {

	@Resource
	private JdbcTemplate jdbc;
	@Resource
	private IntegrateOutsysInfoService outsysInfoService;

	/**
	 * Inserts one external-system row for tenant '1' with a fresh UUID id and the em/secret
	 * credentials the stub is told to accept, returning the id for later lookups; only status,
	 * isdefault and the URL vary per call.
	 */
	private String outsys(int status, int isdefault, String url) {
		String id = IdUtils.getUuidByJdk();
		jdbc.update("insert into em_integrate_outsys_info (id, tenant_id, status, sys_name, sys_type, sys_url, app_id, app_secret, isdefault)"
				+ " values (?, '1', ?, 'OA', '1', ?, 'em', 'secret', ?)", id, status, url, isdefault);
		return id;
	}

	@Test
	void cacheMatchAndForwardThroughDefaultOa() throws Exception {
		// Port 0 lets the stub choose a free port, read back through oa.port(); the finally block
		// stops it even when an assertion fails.
		EcologyServer oa = EcologyServer.start(0);
		try {
			// APPS, the user data and REQUESTS on the stub are static, so the credentials are
			// registered and old data cleared before this test adds its own.
			EcologyServer.APPS.put("em", "secret");
			EcologyServer.clear();
			EcologyServer.put("user", "ID", "7", "Name", "张三", "workcode", "W7");
			// Both users share workcode W7 and the second names 7 as mainid, so matching on W7
			// returns two rows, the second expected with accounttype 1.
			EcologyServer.put("user", "ID", "8", "Name", "张三次账号", "workcode", "W7", "mainid", "7");
			jdbc.update("update em_integrate_outsys_info set isdefault = 0");
			String deleted = outsys(3, 0, "http://127.0.0.1:1");
			// A row with status 3 and no default flag is not served as the default, so the default
			// lookup is still null here.
			assertNull(IntegrateCacheUtil.getIntegrateOutsysInfoCache(false));
			String id = outsys(1, 1, "http://127.0.0.1:" + oa.port() + "/");
			// Even looked up by its own id the status-3 row is absent, and the tenant id list
			// below leaves it out as well.
			assertNull(IntegrateCacheUtil.getIntegrateOutsysInfoCache(deleted, false));
			assertEquals(id, IntegrateCacheUtil.getIntegrateOutsysInfoCache(false).getId());
			List<String> ids = IntegrateCacheUtil.queryOutsysIdListByTenantIdAndSysType("1", null, false);
			assertTrue(ids.contains(id) && !ids.contains(deleted));

			// cond_type 1 with one field_name/field_value pair asks for OA users whose workcode is
			// W7, using the cached config of the new row.
			JsonNode json = outsysInfoService.getOutSysUserInfoByMatchUserField(IntegrateCacheUtil.getIntegrateOutsysInfoCache(id, true),
					Map.of("cond_type", 1, "field_list", List.of(Map.of("field_name", "workcode", "field_value", "W7"))));
			assertEquals(0, json.get("errcode").asInt());
			assertEquals("7", json.get("data").get(0).get("ID").asText());
			assertEquals("1", json.get("data").get(1).get("accounttype").asText());

			SysBaseUserEntity user = new SysBaseUserEntity();
			user.setLoginId("sysadmin");
			MockHttpServletRequest request = new MockHttpServletRequest("POST", "/emp/msgapi/integrate/forward");
			request.addParameter("request_url", "/api/hrm/sync/user");
			// No system id is passed, so the call goes to the default OA, which is the stub; its
			// recorded request list must then contain the POST.
			String text = outsysInfoService.forward("/api/hrm/sync/user", user, request, null);
			assertEquals("张三", new ObjectMapper().readTree(text).get("data").get(0).get("Name").asText());
			assertTrue(EcologyServer.REQUESTS.contains("POST /api/hrm/sync/user"));
			// The cache is cleared after the update so the next forward reads the changed row;
			// with no default left the response carries errcode 7062.
			jdbc.update("update em_integrate_outsys_info set isdefault = 0 where id = ?", id);
			CommonCacheUtils.removeAllCache(CommonCacheModule.INTEGRATE_INFO);
			assertEquals(7062, new ObjectMapper().readTree(outsysInfoService.forward("/api/hrm/sync/user", user, request, null))
					.get("errcode").asInt());
		} finally {
			oa.stop();
		}
	}
}
