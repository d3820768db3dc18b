/*
 * Tests the CP layer over a Spring context and three local servers: CpAPI picking an adapter class
 * by cp_type, with agent and setting overrides; the Lanxin adapter's full round trip against the
 * gateway; message-rule CRUD with its refusal codes, the DingTalk approval template and the scan
 * task that rules switch on and off; the send-retry task run from its task row; and the
 * CpIdConvertUtils look-ups. Rows go straight in through JDBC with random ids or tenants, so tests
 * do not see each other's data; setting() writes em_sys_config_data and reloads its cache, which
 * CpAPI and the rule service read.
 */
package com.zalmevel.emobile.module.cp;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmevel.emobile.EmobileApplication;
import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.core.util.ConfigDataCacheUtil;
import com.zalmevel.emobile.core.util.CpIdConvertUtils;
import com.zalmevel.emobile.core.util.IntegrateCacheUtil;
import com.zalmevel.emobile.module.cp.api.CpAPI;
import com.zalmevel.emobile.module.cp.api.CpApiService;
import com.zalmevel.emobile.module.cp.api.bean.CpDepartment;
import com.zalmevel.emobile.module.cp.api.bean.CpProcessTemplate;
import com.zalmevel.emobile.module.cp.api.bean.CpUser;
import com.zalmevel.emobile.module.cp.api.bean.Gender;
import com.zalmevel.emobile.module.cp.api.bean.message.CpMessageSendResult;
import com.zalmevel.emobile.module.cp.api.bean.message.CpTextMessage;
import com.zalmevel.emobile.module.cp.api.config.CpConfigStorage;
import com.zalmevel.emobile.module.cp.api.error.CpErrorException;
import com.zalmevel.emobile.module.cp.api.impl.*;
import com.zalmevel.emobile.module.cp.entity.CpUserAccountEntity;
import com.zalmevel.emobile.module.cp.scheduling.CpMsgSendRetryTask;
import com.zalmevel.emobile.module.cp.scheduling.CpWxMsgScanSyncTask;
import com.zalmevel.emobile.module.cp.service.CpMsgRuleService;
import com.zalmevel.emobile.module.cp.service.CpSyncService;
import com.zalmevel.emobile.module.cp.vo.CpMsgRuleVo;
import com.zalmevel.emobile.plugin.quartz.TaskUtils;
import com.zalmevel.emobile.plugin.quartz.entity.TaskEntity;
import com.zalmevel.sdk.dingtalk.api.impl.DdServiceImpl;
import com.zalmevel.sdk.lanxin.config.LanxinConfigStorage;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import stubs.DgTodoServer;
import stubs.DingTalkServer;
import stubs.LanxinGatewayStub;

/**
 * CP layer: CpAPI adapters, the Lanxin adapter, message rules, the send-retry task, id conversions.
 */
@SpringBootTest(classes = EmobileApplication.class)
class CpLayerTest {
	/**
	 * Started once for the class; the DingTalk URL reaches Spring through the
	 * DynamicPropertySource method below.
	 */
	private static LanxinGatewayStub lanxin;
	private static DingTalkServer dingTalk;
	private static DgTodoServer dg;

	@Autowired
	private JdbcTemplate jdbc;

	@Autowired
	private CpMsgRuleService ruleService;

	@Autowired
	private CpSyncService syncService;

	/**
	 * Subclasses that only pass on the configuration; their names are written into the override
	 * settings so the test can see which class CpAPI built.
	 */
	public static class MyMp extends CpApiServiceImplForMp {
		public MyMp(CpConfigStorage c) { super(c); }
	}

	public static class MyWx extends CpApiServiceImplForWx {
		public MyWx(CpConfigStorage c) { super(c); }
	}

	public static class MyDd extends CpApiServiceImplForDd {
		public MyDd(CpConfigStorage c) { super(c); }
	}

	@BeforeAll
	static void start() throws Exception {
		lanxin = LanxinGatewayStub.start(0);
		dingTalk = DingTalkServer.start(0);
		dg = DgTodoServer.start(0);
	}

	@AfterAll
	static void stop() {
		lanxin.stop();
		dingTalk.stop();
		dg.stop();
	}

	@DynamicPropertySource
	static void dingTalk(DynamicPropertyRegistry registry) {
		registry.add("emobile.dingtalk.url-base", () -> "http://127.0.0.1:" + dingTalk.port());
	}

	/**
	 * A null value deletes the setting and any other value upserts it; the reload afterwards is
	 * what makes the running code see the change.
	 */
	private void setting(String tag, String value) {
		if (value == null) {
			jdbc.update("DELETE FROM em_sys_config_data WHERE data_tag = ?", tag);
		} else {
			jdbc.update("INSERT INTO em_sys_config_data (id, data_tag, data_value) VALUES (?, ?, ?) ON DUPLICATE KEY UPDATE data_value = ?",
					IdUtils.getUuidByJdk(), tag, value, value);
		}
		ConfigDataCacheUtil.getSysConfigDataForNoEhcache();
	}

	/** a corp row: tenant, cp_type, open_corp_id, corp_key, corp_secret, api_url_base, api_url_user */
	private String corp(String tenant, int type, String openCorpId, String key, String secret, String apiUrl) {
		// The same url fills api_url_base and api_url_user; the row id returned is the corp id
		// CpAPI looks up.
		String id = IdUtils.getUuidByJdk();
		jdbc.update("INSERT INTO em_cp_corp (id, tenant_id, cp_type, corp_name, open_corp_id, corp_key, corp_secret, api_url_base, api_url_user)"
				+ " VALUES (?, ?, ?, 'corp', ?, ?, ?, ?, ?)", id, tenant, type, openCorpId, key, secret, apiUrl, apiUrl);
		return id;
	}

	private String agent(String corpId, String openAgentId, String key, String secret, int agentType) {
		String id = IdUtils.getUuidByJdk();
		// agentType 2 on a WeCom corp makes CpAPI build the Et adapter, as checked in the first
		// test.
		jdbc.update("INSERT INTO em_cp_agent (id, cp_corp_id, open_agent_id, agent_key, agent_secret, agent_type) VALUES (?, ?, ?, ?, ?, ?)",
				id, corpId, openAgentId, key, secret, agentType);
		return id;
	}

	/**
	 * Returns the error code of the CpErrorException thrown by the call; a call that does not
	 * throw fails the test, and fail's generic return lets it stand in for the int.
	 */
	private static int code(Executable call) {
		try {
			call.run();
		} catch (CpErrorException e) {
			return e.getError().getErrorCode();
		}
		return fail("no CpErrorException");
	}

	/**
	 * A custom interface because the lambdas throw the checked CpErrorException, which Runnable
	 * cannot.
	 */
	interface Executable {
		void run() throws CpErrorException;
	}

	@Test
	void cpApiBuildsOneAdapterPerCpType() throws Exception {
		// The Lanxin config is built from the corp row: open_corp_id as app id, corp_secret as
		// secret and api_url_base as the API prefix.
		String lx = corp("1", 4, "5501-1", null, "lxsecret", "http://127.0.0.1:1");
		CpApiServiceImplForLx lxService = (CpApiServiceImplForLx) CpAPI.getCpServiceByCorp(lx);
		LanxinConfigStorage lxConfig = lxService.getLanxinService().getConfigStorage();
		assertEquals("5501-1", lxConfig.getAppId());
		assertEquals("lxsecret", lxConfig.getAppSecret());
		assertEquals("http://127.0.0.1:1", lxConfig.getApiUrlPrefix());
		String lxAgent = agent(lx, "5501-2", null, "agentsecret", 0);
		// Looked up by agent, the agent's open_agent_id replaces the corp's as the app id.
		assertEquals("5501-2", ((CpApiServiceImplForLx) CpAPI.getCpServiceByAgent(lxAgent)).getLanxinService().getConfigStorage().getAppId());

		String dd = corp("1", 2, "dingcorp", "ddkey", "ddsecret", null);
		assertInstanceOf(CpApiServiceImplForDd.class, CpAPI.getCpServiceByCorp(dd));
		// A DingTalk agent overrides key and app id with its agent_key and open_agent_id.
		CpApiServiceImplForDd ddAgent = (CpApiServiceImplForDd) CpAPI.getCpService(dd, agent(dd, "3001", "agentkey", "agentsecret", 0));
		assertEquals("agentkey", ddAgent.getConfigStorage().getAppKey());
		assertEquals("3001", ddAgent.getConfigStorage().getAppId());
		assertInstanceOf(CpApiServiceImplForDg.class, CpAPI.getCpServiceByCorp(corp("1", 24, null, "k", "s", null)));
		// A cp_type with no adapter yields null, not an exception.
		assertNull(CpAPI.getCpServiceByCorp(corp("1", 99, null, null, null, null)));
		String wx = corp("1", 1, "wxcorp", null, "wxsecret", null);
		// On a type-1 corp an agent of type 2 selects the Et adapter, whereas the corp alone gives
		// the Wx adapter.
		assertInstanceOf(CpApiServiceImplForEt.class, CpAPI.getCpService(wx, agent(wx, "1000002", null, "s", 2)));
		String mpAgent = agent(corp("1", 0, null, null, null, null), "mpapp", null, "s", 0);
		Map<Integer, Class<?>> others = Map.of(0, CpApiServiceImplForMp.class, 8, CpApiServiceImplForJdyzj.class, 21, CpApiServiceImplForHfx.class,
				22, CpApiServiceImplForWl.class, 23, CpApiServiceImplForFs.class);
		for (Map.Entry<Integer, Class<?>> e : others.entrySet()) {
			assertInstanceOf(e.getValue(), CpAPI.getCpServiceByCorp(corp("1", e.getKey(), null, null, null, null)));
		}
		// a platform without the call: CpErrorException
		CpApiService mp = CpAPI.getCpServiceByAgent(mpAgent);
		// The type-0 adapter has no user creation and reports it as a CpErrorException with code
		// -1.
		assertEquals(-1, code(() -> mp.userCreate(new CpUser())));

		try {
			// The per-type class settings make CpAPI build the named subclass; the finally block
			// deletes them so later look-ups, and other tests, get the defaults back.
			setting("emobile.cp.apiservice.class.0", MyMp.class.getName());
			setting("emobile.cp.apiservice.class.1", MyWx.class.getName());
			setting("emobile.cp.apiservice.class.2", MyDd.class.getName());
			assertEquals(MyMp.class, CpAPI.getCpServiceByAgent(mpAgent).getClass());
			assertEquals(MyWx.class, CpAPI.getCpServiceByCorp(wx).getClass());
			assertEquals(MyDd.class, CpAPI.getCpServiceByCorp(dd).getClass());
		} finally {
			for (int type = 0; type < 3; type++) {
				setting("emobile.cp.apiservice.class." + type, null);
			}
		}
		assertEquals(CpApiServiceImplForWx.class, CpAPI.getCpServiceByCorp(wx).getClass());

		// type 24: deleteToDoMsg on the platform at the corp's api_url_base
		dg.addApp("dgkey", "dgsecret");
		// The server lists to-dos as "package/user"; deleting u1's entry leaves only "pkg1/u2".
		dg.addTodo("pkg1", "u1");
		dg.addTodo("pkg1", "u2");
		JsonObject params = new JsonObject();
		params.addProperty("packageUuid", "pkg1");
		params.addProperty("userId", "u1");
		CpAPI.getCpServiceByCorp(corp("1", 24, null, "dgkey", "dgsecret", dg.url())).deleteToDoMsg(params);
		assertEquals(Set.of("pkg1/u2"), dg.todos());
		CpApiService badDg = CpAPI.getCpServiceByCorp(corp("1", 24, null, "dgkey", "wrong", dg.url()));
		// The same call with the wrong secret is refused with 40089.
		assertEquals(40089, code(() -> badDg.deleteToDoMsg(params)));
	}

	@Test
	void lanxinAdapterAgainstTheGateway() throws Exception {
		// A per-run org id, e.g. nanoTime 123456789012 gives "56789012", keeps apps and
		// departments apart between runs; the root department is orgId + "-0".
		String orgId = String.valueOf(System.nanoTime() % 100000000);
		String appId = orgId + "-1";
		lanxin.addApp(appId, "secret");
		lanxin.addExtraField(orgId, "f1", "工号2", 1);
		CpApiService lx = CpAPI.getCpServiceByCorp(corp("1", 4, appId, null, "secret", lanxin.url()));

		assertNotNull(lx.getAccessToken());
		assertTrue(lx.getAccessTokenExpiresIn() > 0);
		assertNotNull(lx.getJsapiTicket());
		assertEquals(appId, lx.createJsapiSignature("http://app/page").getAgentId());
		assertEquals("工号2", lx.userCustomAttrGet().get(0).getName());

		String root = orgId + "-0";
		CpDepartment dept = new CpDepartment();
		dept.setName("研发");
		dept.setParentId(root);
		// departmentCreate returns the new id; the object is reused, so the later update sets the
		// id on it explicitly.
		String deptId = lx.departmentCreate(dept);
		dept.setName("测试");
		dept.setParentId(root);
		String otherId = lx.departmentCreate(dept);
		dept.setId(deptId);
		dept.setName("研发中心");
		lx.departmentUpdate(dept);
		assertEquals("研发中心", lx.departmentGet(deptId).getName());
		lx.departmentMove(otherId, deptId);
		assertTrue(lx.departmentList(null).stream().anyMatch(d -> d.getId().equals(otherId)));
		CpDepartment rootDept = new CpDepartment();
		rootDept.setId(root);
		rootDept.setName("renamed");
		// Renaming and then deleting the root has no effect: the root stays readable and keeps its
		// name.
		lx.departmentUpdate(rootDept);
		lx.departmentDelete(root);
		assertNotEquals("renamed", lx.departmentGet(root).getName());

		CpUser user = new CpUser();
		user.setName("张三");
		user.setDepartIds(new String[] {deptId});
		user.setOrders(new Long[] {1L});
		user.setMobile("13800000000");
		user.setGender(Gender.MALE);
		user.addExtAttr("工号2", "A01");
		String userId = lx.userCreate(user);
		user.setUserId(userId);
		user.setPosition("工程师");
		user.setMobile("13900000000");
		// The update changes the position but not the mobile, which keeps the value set at
		// creation.
		lx.userUpdate(user);
		CpUser read = lx.userGetById(userId);
		assertEquals("工程师", read.getPosition());
		assertEquals("13800000000", read.getMobile());
		assertEquals(Gender.MALE, read.getGender());
		assertEquals("A01", read.getExtAttrs().get(0).getValue());
		assertEquals(userId, lx.userListByDepartment(deptId, false, null).get(0).getUserId());

		// Appending staffId lets the gateway log that user in; redirects are not followed, so the
		// code is taken from the Location header.
		HttpURLConnection login = (HttpURLConnection) new URL(lx.oauth2BuildAuthorizationUrl("http://app/back", "st") + "&staffId=" + userId).openConnection();
		login.setInstanceFollowRedirects(false);
		String location = login.getHeaderField("Location");
		// The regex keeps the value of code=, and the first element of the result is the logged-in
		// user id.
		assertEquals(userId, lx.oauth2GetUserInfo(location.replaceAll(".*code=([^&]+).*", "$1"))[0]);

		CpTextMessage text = new CpTextMessage();
		// One real and one unknown receiver: the send still gets an IM message id and reports the
		// unknown user as invalid.
		text.setToUser(userId + "|" + orgId + "-nobody");
		text.setToParty(deptId);
		text.setContent("hello");
		CpMessageSendResult sent = lx.messageSend(text);
		assertNotNull(sent.getImmsgid());
		assertEquals(orgId + "-nobody", sent.getInvalidUser());

		CpUser other = new CpUser();
		other.setName("李四");
		other.setDepartIds(new String[] {deptId});
		other.setOrders(new Long[] {2L});
		String otherUserId = lx.userCreate(other);
		// Deletes both users in one call; each later read gives 40050, and deleting the department
		// that still holds otherId gives 52002.
		lx.userDelete(userId, otherUserId);
		assertEquals(40050, code(() -> lx.userGetById(userId)));
		assertEquals(40050, code(() -> lx.userGetById(otherUserId)));
		assertEquals(52002, code(() -> lx.departmentDelete(deptId)));
	}

	/**
	 * A rule relating the corp to agent "agent1" with description "desc"; a null msgType or agent
	 * is passed through for the refusal cases.
	 */
	private CpMsgRuleVo rule(String corpId, Integer msgType, String agentId, String name) {
		CpMsgRuleVo vo = new CpMsgRuleVo();
		vo.setCp_corp_id(corpId);
		vo.setMsg_type(msgType);
		vo.setCp_agent_id(agentId);
		vo.setRelate_agent_id("agent1");
		vo.setRule_name(name);
		vo.setRule_desc("desc");
		return vo;
	}

	@Test
	@SuppressWarnings("unchecked")
	void messageRulesCrudAndRefusals() throws Exception {
		String tenant = IdUtils.getUuidByJdk();
		String wx = corp(tenant, 1, "wx", null, "s", null);
		String foreign = corp(IdUtils.getUuidByJdk(), 1, "wx", null, "s", null);

		// A null msg_type is accepted on create; the same null is refused on update with 73032.
		assertEquals(0, ruleService.create(rule(wx, null, "a1", "default type"), "1", tenant).getErrorCode());
		assertEquals(0, ruleService.create(rule(wx, 2, "a1", "文本"), "1", tenant).getErrorCode());
		List<Map<String, Object>> rules = (List<Map<String, Object>>) ruleService.list(wx, "1", tenant).get("rulelist");
		assertEquals(2, rules.size());
		Map<String, Object> made = rules.stream().filter(r -> "文本".equals(r.get("rule_name"))).findFirst().get();
		String id = (String) made.get("id");
		// A new rule is saved with status 1.
		assertEquals(1, made.get("status"));
		assertEquals("desc", ruleService.get(id, "1", tenant).get("rule_desc"));

		CpMsgRuleVo change = rule(wx, 2, "a2", "文本2");
		change.setId(id);
		// update and delete return the rule name in the R.
		assertEquals("文本2", ruleService.update(change, "1", tenant).get("name"));
		assertEquals("a2", ruleService.get(id, "1", tenant).get("cp_agent_id"));

		CpMsgRuleVo badStatus = rule(wx, 2, "a1", "x");
		badStatus.setStatus(3);
		CpMsgRuleVo noRelate = rule(wx, 2, "a1", "x");
		noRelate.setRelate_agent_id(null);
		CpMsgRuleVo missing = rule(wx, 2, "a1", "x");
		missing.setId(IdUtils.getUuidByJdk());
		// Ten refused calls matched by index to the codes below: unknown msg_type 10, status 3, an
		// unknown corp and a corp of another tenant (both 73001), no cp_agent_id, no relate agent,
		// update without msg_type or with an unknown id, and get or delete from another tenant.
		R[] refused = {ruleService.create(rule(wx, 10, "a1", "x"), "1", tenant), ruleService.create(badStatus, "1", tenant),
				ruleService.create(rule(IdUtils.getUuidByJdk(), 2, "a1", "x"), "1", tenant), ruleService.create(rule(foreign, 2, "a1", "x"), "1", tenant),
				ruleService.create(rule(wx, 2, null, "x"), "1", tenant), ruleService.create(noRelate, "1", tenant),
				ruleService.update(rule(wx, null, "a1", "x"), "1", tenant), ruleService.update(missing, "1", tenant),
				ruleService.get(id, "1", "other tenant"), ruleService.delete(id, "1", "other tenant")};
		int[] codes = {73032, 73033, 73001, 73001, 4052, 4053, 73032, 73031, 73031, 73031};
		for (int i = 0; i < codes.length; i++) {
			// The message "refusal i" names which call got a wrong code.
			assertEquals(codes[i], refused[i].getErrorCode(), "refusal " + i);
		}
		// cp types 0 and 21 need no cp_agent_id
		assertEquals(0, ruleService.create(rule(corp(tenant, 21, null, null, null, null), 2, null, "hfx"), "1", tenant).getErrorCode());

		// After deletion the rule is no longer found, 73031.
		assertEquals("文本2", ruleService.delete(id, "1", tenant).get("name"));
		assertEquals(73031, ruleService.get(id, "1", tenant).getErrorCode());
	}

	@Test
	@SuppressWarnings("unchecked")
	void dingTalkApprovalTemplateFollowsTheRule() throws Exception {
		String tenant = IdUtils.getUuidByJdk();
		String dd = corp(tenant, 2, "ding", "ddkey" + tenant, "ddsecret", null);
		// A msg_type 3 rule on a DingTalk corp creates an approval template at DingTalk named
		// after the rule and stores its code in template_id.
		assertEquals(0, ruleService.create(rule(dd, 3, "a1", "审批"), "1", tenant).getErrorCode());
		Map<String, Object> made = ((List<Map<String, Object>>) ruleService.list(dd, "1", tenant).get("rulelist")).get(0);
		String code = (String) made.get("template_id");
		assertEquals("审批", DingTalkServer.TEMPLATES.get(code).get("name").getAsString());

		CpMsgRuleVo change = rule(dd, 3, "a1", "审批2");
		change.setId((String) made.get("id"));
		ruleService.update(change, "1", tenant);
		// Renaming the rule keeps the template code and renames the template; deleting the rule
		// deletes the template.
		assertEquals(code, ruleService.get(change.getId(), "1", tenant).get("template_id"));
		assertEquals("审批2", DingTalkServer.TEMPLATES.get(code).get("name").getAsString());

		ruleService.delete(change.getId(), "1", tenant);
		assertFalse(DingTalkServer.TEMPLATES.containsKey(code));

		// a body that cannot be written (Gson config object) is an error, not an empty payload
		CpProcessTemplate.CpSaveProcessTemplate save = new CpProcessTemplate.CpSaveProcessTemplate();
		// A Gson JsonObject in templateConfig makes toJson throw IllegalStateException rather than
		// write an empty body.
		save.setSaveProcessRequest(new CpProcessTemplate.SaveProcessTemplateRequest());
		save.getSaveProcessRequest().setTemplateConfig(JsonParser.parseString("{\"hidden\":true}").getAsJsonObject());
		assertThrows(IllegalStateException.class, save::toJson);
	}

	/**
	 * The first task row of CpWxMsgScanSyncTask, or null when the task does not exist.
	 */
	private TaskEntity scanTask() {
		return TaskUtils.getTasks().stream().filter(t -> t.getClassName().equals(CpWxMsgScanSyncTask.class.getName())).findFirst().orElse(null);
	}

	@Test
	void scanTaskFollowsTheRules() throws Exception {
		// Starts with no scan task, so its creation below is caused by the rules.
		jdbc.update("DELETE FROM em_plugin_task WHERE class_name = ?", CpWxMsgScanSyncTask.class.getName());
		setting("emobile.cp.wx.msg.tempcard.task", "1");
		String tenant = IdUtils.getUuidByJdk();
		String wx = corp(tenant, 1, "wx", null, "s", null);
		ruleService.create(rule(wx, 2, "a1", "文本"), "1", tenant);
		// A type-2 rule does not create the task; a type-13 rule creates it enabled with a 300000
		// ms (5 min) cycle.
		assertNull(scanTask());
		ruleService.create(rule(wx, 13, "a1", "卡片"), "1", tenant);
		assertEquals(1, scanTask().getEnabled());
		assertEquals(300000, scanTask().getCycle());

		String cardId = jdbc.queryForObject("SELECT id FROM em_cp_msg_rule WHERE cp_corp_id = ? AND msg_type = 13", String.class, wx);
		CpMsgRuleVo off = rule(wx, 13, "a1", "卡片");
		off.setId(cardId);
		off.setStatus(2);
		// Setting the only type-13 rule to status 2 disables the task.
		ruleService.update(off, "1", tenant);
		assertEquals(0, scanTask().getEnabled());

		// an enabled type-8 module-1 rule under a type-23 corp keeps it on while another corp's rule is edited
		CpMsgRuleVo fs = rule(corp(tenant, 23, "fs", null, "s", null), 8, "a1", "交互");
		// An enabled type-8 rule with msg_send_module "1" under a type-23 corp turns the task on
		// again and keeps it on while other rules are saved.
		fs.setMsg_send_module("1");
		ruleService.create(fs, "1", tenant);
		assertEquals(1, scanTask().getEnabled());
		ruleService.create(rule(wx, 2, "a1", "文本2"), "1", tenant);
		assertEquals(1, scanTask().getEnabled());

		// Once the tempcard setting is removed, the next rule save disables the task.
		setting("emobile.cp.wx.msg.tempcard.task", null);
		ruleService.create(rule(wx, 2, "a1", "文本3"), "1", tenant);
		assertEquals(0, scanTask().getEnabled());
	}

	private String retryRow(String corpId, String executor, String msgId, String subject, int retryCount, int minutesAgo) {
		// The detailUrl links carry the msg id, which lets the task find the em_cp_msg row
		// inserted below; without subject the row's resend fails.
		JsonObject params = JsonParser.parseString("{\"creatorId\":\"creator\",\"executorIds\":[\"" + executor + "\"],\"detailUrl\":{\"appUrl\":"
				+ "\"dingtalk://dingtalkclient/page/link?url=http%3A%2F%2Fapp%2Fmsg%2F" + msgId + "\",\"pcUrl\":\"http://pc/" + msgId + "\"}}").getAsJsonObject();
		if (subject != null) {
			params.addProperty("subject", subject);
		}
		String id = IdUtils.getUuidByJdk();
		jdbc.update("INSERT INTO em_cp_msg (id, tenant_id) VALUES (?, '1')", msgId);
		// update_time is set minutesAgo minutes in the past, e.g. 20, so the row counts as due; 1
		// is used for one that is not.
		jdbc.update("INSERT INTO em_cp_msg_send_retry (id, cp_corp_id, params, retry_count, update_time) VALUES (?, ?, ?, ?, NOW() - INTERVAL ? MINUTE)",
				id, corpId, params.toString(), retryCount, minutesAgo);
		return id;
	}

	private Map<String, Object> retry(String id) {
		return jdbc.queryForMap("SELECT * FROM em_cp_msg_send_retry WHERE id = ?", id);
	}

	@Test
	void sendRetryTaskFromItsTaskRow() throws Exception {
		// A key unique to the run keeps this corp's DingTalk to-dos apart from other runs.
		String key = "ddkey" + IdUtils.getUuidByJdk();
		String dd = corp("1", 2, "ding", key, "ddsecret", null);
		String u = IdUtils.getUuidByJdk().substring(0, 16);
		// Five rows: resend (never retried), existing (its to-do already exists), failing (no
		// subject), spent (3 retries) and early (updated one minute ago).
		String resend = retryRow(dd, "u1" + u, "m1" + u, "待办1", 0, 20);
		String existing = retryRow(dd, "u2" + u, "m2" + u, "待办2", 1, 20);
		String failing = retryRow(dd, "u3" + u, "m3" + u, null, 0, 20);
		String spent = retryRow(dd, "u4" + u, "m4" + u, "待办4", 3, 20);
		String early = retryRow(dd, "u5" + u, "m5" + u, "待办5", 0, 1);
		// an open to-do of u1 and u2 without a detailUrl, as another app makes them
		new DdServiceImpl(key, "ddsecret").getWorkRecordService().sendToDoMsg(JsonParser.parseString("{\"subject\":\"other\",\"creatorId\":\"c\",\"executorIds\":[\"u1"
				+ u + "\",\"u2" + u + "\"]}").getAsJsonObject());
		// Creates existing's to-do from its own params, so the task must find and reuse it; the
		// to-do above, without detailUrl, must not be mistaken for it.
		String existingTask = JsonParser.parseString(new DdServiceImpl(key, "ddsecret").getWorkRecordService()
				.sendToDoMsg(JsonParser.parseString((String) retry(existing).get("params")).getAsJsonObject())).getAsJsonObject().get("id").getAsString();

		// An enabled task row with a one-hour cycle starting now; addTask schedules it, and the
		// finally block disables it so it does not keep running.
		TaskEntity task = new TaskEntity();
		task.setId(IdUtils.getUuidByJdk());
		task.setClassName(CpMsgSendRetryTask.class.getName());
		task.setCycle(3600000);
		task.setEnabled(1);
		task.setStatus(1);
		task.setTenantId("1");
		task.setStartTime(new Date());
		TaskUtils.addTask(task);
		try {
			// Polls up to 100 times, 200 ms apart (about 20 s), until failing has one retry and
			// resend and existing both have status 3.
			for (int i = 0; i < 100 && ((Integer) retry(failing).get("retry_count") == 0 || !Integer.valueOf(3).equals(retry(resend).get("status"))
					|| !Integer.valueOf(3).equals(retry(existing).get("status"))); i++) {
				Thread.sleep(200);
			}
		} finally {
			task.setEnabled(0);
			TaskUtils.updateTask(task);
		}
		// retry_result holds the DingTalk reply JSON whose id names the new to-do.
		String taskId = (String) retry(resend).get("retry_result");
		assertEquals(3, retry(resend).get("status"));
		assertEquals("待办1", DingTalkServer.TODOS.get(JsonParser.parseString(taskId).getAsJsonObject().get("id").getAsString()).get("subject").getAsString());
		// The message's im_msg_id becomes a JSON object keyed by the executor's open id.
		assertTrue(jdbc.queryForObject("SELECT im_msg_id FROM em_cp_msg WHERE id = ?", String.class, "m1" + u).startsWith("{\"u1" + u + "\":\""));
		assertEquals(3, retry(existing).get("status"));
		// The existing to-do is reused: its id is the result and only one to-do with subject "待办2"
		// exists for u2.
		assertEquals(existingTask, retry(existing).get("retry_result"));
		assertEquals(1, DingTalkServer.TODOS.values().stream().filter(t -> t.get("subject").getAsString().equals("待办2")
				&& t.toString().contains("u2" + u)).count());
		// The failing row's count rises to 1 without reaching status 3; the spent and early rows
		// get no result.
		assertEquals(1, retry(failing).get("retry_count"));
		assertNotEquals(3, retry(failing).get("status"));
		assertEquals(3, retry(spent).get("retry_count"));
		assertNull(retry(spent).get("retry_result"));
		assertNull(retry(early).get("retry_result"));
	}

	@Test
	void idConversionsAndAccountLookups() throws Exception {
		String tenant = IdUtils.getUuidByJdk();
		String corpId = corp(tenant, 2, "ding", "k", "s", null);
		String u = IdUtils.getUuidByJdk().substring(0, 16);
		String[] ids = {"cu1" + u, "cu2" + u, "cd" + u, "ct" + u};
		// Two users of one corp, with status 1 and 3; the status-3 user is not found with the flag
		// set, and the batch conversion returns only the first.
		jdbc.update("INSERT INTO em_cp_user (id, tenant_id, status, cp_corp_id, base_user_id, open_user_id, user_name, mobile) VALUES (?, ?, 1, ?, ?, ?, '张三', '138'),"
				+ " (?, ?, 3, ?, ?, ?, '李四', '139')", ids[0], tenant, corpId, "b1" + u, "open1" + u, ids[1], tenant, corpId, "b2" + u, "open2" + u);
		jdbc.update("INSERT INTO em_cp_dept (id, tenant_id, status, cp_corp_id, open_dept_id, dept_name) VALUES (?, ?, 1, ?, ?, '研发')", ids[2], tenant, corpId, "od" + u);
		jdbc.update("INSERT INTO em_cp_tag (id, tenant_id, status, cp_corp_id, open_tag_id, tag_name) VALUES (?, ?, 1, ?, ?, '经理')", ids[3], tenant, corpId, "ot" + u);

		assertEquals(ids[0], CpIdConvertUtils.userOpenId2Id("open1" + u, corpId, tenant, true));
		// With the flag false and no corp the same user is still found within the tenant.
		assertEquals(ids[0], CpIdConvertUtils.userOpenId2Id("open1" + u, null, tenant, false));
		assertNull(CpIdConvertUtils.userOpenId2Id("open2" + u, corpId, tenant, true));
		assertEquals("open1" + u, CpIdConvertUtils.userId2OpenId(ids[0], true));
		assertEquals("b1" + u, CpIdConvertUtils.userOpenId2BaseUserId("open1" + u, corpId, tenant, true));
		assertEquals("open1" + u, CpIdConvertUtils.userBaseUserId2OpenId("b1" + u, true));
		assertEquals("138", CpIdConvertUtils.userBaseUserId2Mobile("b1" + u, true));
		assertEquals(List.of(ids[0]), CpIdConvertUtils.batchUserOpenId2Id(List.of("open1" + u, "open2" + u), corpId, tenant, true));
		assertEquals("张三", CpIdConvertUtils.userId2Name(ids[0], true));
		assertEquals(ids[2], CpIdConvertUtils.deptOpenId2Id("od" + u, corpId, tenant, true));
		assertEquals("od" + u, CpIdConvertUtils.deptId2OpenId(ids[2], true));
		assertEquals("研发", CpIdConvertUtils.deptId2Name(ids[2], true));
		assertEquals(ids[3], CpIdConvertUtils.tagOpenId2Id("ot" + u, corpId, tenant, true));
		assertEquals("经理", CpIdConvertUtils.tagId2Name(ids[3], true));
		// agent() returns the row id, which converts to the open_agent_id "3001".
		assertEquals("3001", CpIdConvertUtils.agentId2OpenId(agent(corpId, "3001", null, null, 0), true));

		// accounts: bound through CpSyncService, found by base user and by OA user, also from another OA of tenant "1"
		String oaA = "oaA" + u;
		String oaB = "oaB" + u;
		// Two OA systems of tenant "1"; the cache reload below makes them visible to the account
		// look-ups.
		jdbc.update("INSERT INTO em_integrate_outsys_info (id, tenant_id, status, sys_name) VALUES (?, '1', 1, 'A'), (?, '1', 1, 'B')", oaA, oaB);
		IntegrateCacheUtil.queryOutsysIdListByTenantIdAndSysType("1", null, false);
		CpUserAccountEntity account = new CpUserAccountEntity();
		account.setCpUserId(ids[0]);
		account.setOutsysId(oaA);
		account.setOutsysUserId("oa1");
		account.setOutsysUserName("张三");
		account.setStatus(1);
		account.setTenantId(tenant);
		// Binds u1's cp user to OA user oa1 in system A; looking up oa1 through system B still
		// finds the account, as both belong to tenant "1".
		syncService.addRelevanceService(account, corpId);
		assertEquals("oa1", CpIdConvertUtils.AuthOutsysIdAndBaseUserId2Account("b1" + u, oaA).get(0).getOutsysUserId());
		assertEquals(ids[0], CpIdConvertUtils.AuthOutsysIdAndOutSysUserId2Account("oa1", oaB, corpId).get(0).getCpUserId());
		account.setOutsysUserId("oa2");
		// Binding the same cp user again with oa2 replaces the old account: only oa2 is listed and
		// oa1 is no longer found.
		syncService.addRelevanceService(account, corpId);
		List<CpUserAccountEntity> rebound = CpIdConvertUtils.AuthOutsysIdAndBaseUserId2Account("b1" + u, oaA);
		assertEquals(List.of("oa2"), rebound.stream().map(CpUserAccountEntity::getOutsysUserId).collect(java.util.stream.Collectors.toList()));
		assertTrue(CpIdConvertUtils.AuthOutsysIdAndOutSysUserId2Account("oa1", oaA, corpId).isEmpty());
	}
}
