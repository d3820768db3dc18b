/*
 * Integration tests that run against the started application and its database, driving
 * localization records and URL mappings through their services and checking both the stored rows,
 * read with JdbcTemplate, and the cached lookups that serve clients. Funtype 1 localizations are
 * expected to update the matching em_agent_base row, found by open agent id or by row id, and to
 * evict that agent from its cache. Other funtypes keep one em_sys_localization row per targetid.
 * The mapping tests add, match, update and delete mappings of types 1 to 3 and read each change
 * back at once, which only passes if the cached lists are refreshed. Keys carry System.nanoTime so
 * reruns do not collide, but deleteAllSysUrlMapping empties the whole mapping table.
 */
package com.zalmevel.emobile.module.sys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.core.util.AgentCacheUtil;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.sys.entity.SysLocalizationEntity;
import com.zalmevel.emobile.module.sys.service.SysLocalizationService;
import com.zalmevel.emobile.module.sys.vo.LocalizationVo;
import com.zalmevel.emobile.module.urlmapping.entity.SysUrlMappingEntity;
import com.zalmevel.emobile.module.urlmapping.service.SysUrlMappingService;
import com.zalmevel.emobile.module.urlmapping.vo.AddSysUrlMappingVo;
import com.zalmevel.emobile.module.urlmapping.vo.UpdateSysUrlMappingVo;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SysLocalizationAndUrlMappingTest {

	@Autowired
	private SysLocalizationService localizationService;

	@Autowired
	private SysUrlMappingService urlMappingService;

	@Autowired
	private JdbcTemplate jdbc;

	private static LocalizationVo local(int funtype, String targetid, String version) {
		LocalizationVo vo = new LocalizationVo();
		vo.setFuntype(funtype);
		vo.setTargetid(targetid);
		vo.setBaseurl("http://127.0.0.1/pkg/" + version);
		vo.setIslocal(1);
		vo.setVersion(version);
		return vo;
	}

	@Test
	void localizationOfAgentsByOpenIdAndByKey() throws Exception {
		String id = IdUtils.getUuidByJdk();
		// The open id changes with the clock, so a rerun is unlikely to meet a row that an earlier
		// run left with the same open_agent_id.
		int openId = 100000 + (int) (System.nanoTime() % 800000);
		jdbc.update("insert into em_agent_base (id, tenant_id, status, open_agent_id, version) values (?, '1', 1, ?, 'v0')", id, openId);
		// Loads the agent into the cache at "v0" before any update, so the later read proves the
		// cache was evicted rather than filled for the first time.
		assertEquals("v0", AgentCacheUtil.getAgentCacheByOpenId(openId, "1", true).getVersion());

		// Here targetid is the open agent id as text, so the row must be found through
		// open_agent_id; the asserts below also check that open_agent_id itself is left unchanged.
		localizationService.setLocalization(local(1, String.valueOf(openId), "v1"));
		Map<String, Object> row = jdbc.queryForMap("select * from em_agent_base where id = ?", id);
		assertEquals("v1", row.get("version"));
		assertEquals(1, row.get("islocal"));
		assertEquals(openId, row.get("open_agent_id"));
		// the cached agent was cleared, so the next lookup sees the update
		assertEquals("v1", AgentCacheUtil.getAgentCacheByOpenId(openId, "1", true).getVersion());

		// The same row addressed by its own id this time; both ways of naming the target must
		// reach one record, and the open-id cache must see the new baseurl too.
		localizationService.setLocalization(local(1, id, "v2"));
		assertEquals("v2", AgentCacheUtil.getAgentCache(id, true).getVersion());
		assertEquals("http://127.0.0.1/pkg/v2", AgentCacheUtil.getAgentCacheByOpenId(openId, "1", true).getBaseurl());
		// an unknown agent changes nothing
		localizationService.setLocalization(local(1, "999999999", "v3"));
		// Read straight from the table so a stale cache entry cannot hide a write made by the
		// unknown-target call.
		assertEquals("v2", jdbc.queryForObject("select version from em_agent_base where id = ?", String.class, id));
	}

	@Test
	void localizationOfOtherFuntypesReplacesTheRow() throws Exception {
		String target = "pkg-" + System.nanoTime();
		// A target with no row still yields an entity, with islocal 0 and the requested targetid,
		// rather than null.
		SysLocalizationEntity none = localizationService.getLocalizationForClient(2, target);
		assertEquals(0, none.getIslocal());
		assertEquals(target, none.getTargetid());

		// Plants a stale baseSetting entry; the assertNull below shows that a funtype 2 save
		// evicts it.
		CommonCacheUtils.makeCache(CommonCacheModule.SYS_SETTING, "baseSetting", "stale");
		localizationService.setLocalization(local(2, target, "v1"));
		// A second save for the same target; the count of 1 checked below shows it replaced the
		// row instead of adding one.
		localizationService.setLocalization(local(2, target, "v2"));
		assertNull(CommonCacheUtils.getCache(CommonCacheModule.SYS_SETTING, "baseSetting"));
		SysLocalizationEntity stored = localizationService.getLocalizationForClient(2, target);
		assertEquals("v2", stored.getVersion());
		assertEquals(1, stored.getIslocal());
		assertEquals(1, jdbc.queryForObject("select count(*) from em_sys_localization where targetid = ?", Integer.class, target));
		// a null targetid is stored and read under ""
		localizationService.setLocalization(local(3, null, "v9"));
		assertEquals("v9", localizationService.getLocalizationForClient(3, null).getVersion());
	}

	/**
	 * url_type and outsys_id are left unset because addSysUrlMappings takes them as arguments; the
	 * port is "8" plus the priority, so priority 2 gives "82".
	 */
	private static AddSysUrlMappingVo mapping(int requestType, String param, String url, int priority) {
		AddSysUrlMappingVo vo = new AddSysUrlMappingVo();
		vo.setRequest_type(requestType);
		vo.setRequest_param(param);
		vo.setMapping_url(url);
		vo.setMapping_host("127.0.0.1");
		vo.setMapping_port("8" + priority);
		vo.setPriority(priority);
		return vo;
	}

	@Test
	void urlMappingsAreStoredAndMatched() throws Exception {
		String outsys = "os" + System.nanoTime();
		// type 1: the OA's mappings, matched by address prefix in priority order
		assertTrue(urlMappingService.addSysUrlMappings(Arrays.asList(
				mapping(1, "http://oa.local/b/path", "http://in/b", 2),
				mapping(1, "http://oa.local/a/path", "http://in/a", 1)), 1, outsys));
		// The single-add path reads url_type and outsys_id from the vo, so both must be set here.
		AddSysUrlMappingVo one = mapping(1, "http://oa.local/c", "http://in/c", 3);
		one.setUrl_type(1);
		one.setOutsys_id(outsys);
		assertTrue(urlMappingService.addSysUrlMapping(one));
		List<SysUrlMappingEntity> oa = urlMappingService.getEcSysUrlMapping(outsys);
		// The rows were added with priorities 2, 1 and 3, yet they come back as a, b, c, so the
		// list is sorted by ascending priority.
		assertEquals(Arrays.asList("http://in/a", "http://in/b", "http://in/c"), oa.stream().map(SysUrlMappingEntity::getMappingUrl).toList());
		assertEquals("http://in/a", urlMappingService.getSysUrlMappingEntity(1, "http://oa.local/a/", null, null, outsys).getMappingUrl());
		assertEquals("http://in/c", urlMappingService.getSysUrlMappingEntity(1, "http://oa.local/c", null, null, outsys).getMappingUrl());
		assertNull(urlMappingService.getSysUrlMappingEntity(1, "http://other", null, null, outsys));

		// type 2 by IP, type 3 by client type
		urlMappingService.addSysUrlMappings(Arrays.asList(mapping(2, "10.1.1.1-10.1.1.9", "http://ip", 1)), 2, null);
		urlMappingService.addSysUrlMappings(Arrays.asList(mapping(3, "2", "http://ios", 1), mapping(3, "1", "http://pc", 2)), 3, null);
		assertEquals("http://ip", urlMappingService.getSysUrlMappingEntity(2, "", null, "10.1.1.5", null).getMappingUrl());
		assertNull(urlMappingService.getSysUrlMappingEntity(2, "", null, "10.1.2.5", null));
		assertEquals("http://ios", urlMappingService.getSysUrlMappingEntity(3, "", 2, null, null).getMappingUrl());
		// With no client type given, the lookup is expected to land on the mapping whose param is
		// "1".
		assertEquals("http://pc", urlMappingService.getSysUrlMappingEntity(3, "", null, null, null).getMappingUrl());

		// update, delete by ids; replacing a type clears its cached list
		SysUrlMappingEntity ios = urlMappingService.getSysUrlMapping(3).get(0);
		// The update targets the first type 3 mapping, which is the iOS one because it has
		// priority 1.
		UpdateSysUrlMappingVo update = new UpdateSysUrlMappingVo();
		update.setId(ios.getId());
		update.setUrl_type(3);
		update.setRequest_type(3);
		update.setRequest_param("4");
		update.setMapping_url("http://web");
		update.setPriority(1);
		assertTrue(urlMappingService.updateSysUrlMapping(update));
		assertEquals("4", urlMappingService.getSysUrlMapping(3).get(0).getRequestParam());
		// The empty segment between the two commas is tolerated and the call still returns true.
		// Deleting a and b leaves only c, hence the size of 1 below.
		assertTrue(urlMappingService.deleteSysUrlMappings(oa.get(0).getId() + ",," + oa.get(1).getId()));
		assertFalse(urlMappingService.deleteSysUrlMappings(" "));
		assertEquals(1, urlMappingService.getEcSysUrlMapping(outsys).size());
		// After the by-id deletes, a fresh add for the same outsys must be matchable at once.
		assertTrue(urlMappingService.addSysUrlMappings(Arrays.asList(mapping(1, "http://oa.local/d", "http://in/d", 1)), 1, outsys));
		assertEquals("http://in/d", urlMappingService.getSysUrlMappingEntity(1, "http://oa.local/d", null, null, outsys).getMappingUrl());
		assertTrue(urlMappingService.deleteSysUrlMappingByUrlType(1, outsys));
		assertTrue(urlMappingService.getEcSysUrlMapping(outsys).isEmpty());
		// Deletes every mapping in the table, not only this test's rows, so other data sharing the
		// database is lost as well.
		assertTrue(urlMappingService.deleteAllSysUrlMapping());
		assertTrue(urlMappingService.getSysUrlMapping(2).isEmpty());
	}

	@Test
	void addUpdateAndDeletesReachCachedLookups() throws Exception {
		String outsys = "os" + System.nanoTime();
		AddSysUrlMappingVo one = mapping(1, "http://oa.local/e", "http://in/e", 1);
		one.setUrl_type(1);
		one.setOutsys_id(outsys);
		// Looks up before anything is added; if a miss were cached, the lookup after the add would
		// wrongly stay null.
		assertNull(lookup(outsys));
		urlMappingService.addSysUrlMapping(one);
		String id = lookup(outsys).getId();
		UpdateSysUrlMappingVo update = new UpdateSysUrlMappingVo();
		update.setId(id);
		update.setUrl_type(1);
		update.setOutsys_id(outsys);
		update.setRequest_type(1);
		// request_param is kept as it was, so the same lookup key now has to return the new
		// mapping_url.
		update.setRequest_param("http://oa.local/e");
		update.setMapping_url("http://in/f");
		urlMappingService.updateSysUrlMapping(update);
		assertEquals("http://in/f", lookup(outsys).getMappingUrl());
		urlMappingService.deleteSysUrlMappings(id);
		assertNull(lookup(outsys));
		urlMappingService.addSysUrlMapping(one);
		assertEquals("http://in/e", lookup(outsys).getMappingUrl());
		urlMappingService.deleteAllSysUrlMapping();
		assertNull(lookup(outsys));
	}

	/**
	 * Always url type 1 with the fixed address, and no client type or IP, so it reads only the one
	 * mapping that the test above manages.
	 */
	private SysUrlMappingEntity lookup(String outsys) throws Exception {
		return urlMappingService.getSysUrlMappingEntity(1, "http://oa.local/e", null, null, outsys);
	}
}
