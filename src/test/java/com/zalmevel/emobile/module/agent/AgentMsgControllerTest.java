/*
 * Drives the /emp/api/message endpoints over HTTP, and AgentMsgService directly, against local IM,
 * E10, Lanxin, DingTalk, WeCom and to-do servers. The servers start in a static block before the
 * Spring context, whose URLs come from urls(). With one test instance per class, data() runs once:
 * it caches a system-admin token, creates two receivers and Lanxin, DingTalk and WeCom corps with
 * users and message rules bound to the shared agent id, then clears the rule cache. Each test
 * sends under a new source_msg_id, so the rows it queries are its own; call() adds the token and
 * returns the JSON body, whatever the HTTP status.
 */
package com.zalmevel.emobile.module.agent;

import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.common.util.TimeUtils;
import com.zalmevel.emobile.core.util.ConfigDataCacheUtil;
import com.zalmevel.emobile.core.util.CpCacheUtil;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.agent.service.AgentMsgService;
import com.zalmevel.emobile.module.agent.vo.SendMsgVo;
import com.zalmevel.emobile.module.agent.vo.SetMsgVo;
import com.zalmevel.emobile.module.cp.api.CpAPI;
import com.zalmevel.emobile.module.cp.api.bean.CpUser;
import com.zalmevel.emobile.module.cp.scheduling.CpDdMsgTodoChangeTask;
import com.zalmevel.emobile.module.msg.util.MsgApiUtils;
import com.zalmevel.emobile.module.msg.util.MsgApiUtilsTest;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import stubs.DgTodoServer;
import stubs.DingTalkServer;
import stubs.E10ServerStub;
import stubs.ImServerStub;
import stubs.LanxinGatewayStub;
import stubs.WeComApiStub;

/**
 * /emp/api/message: send, change, WeCom send, lists and recall, DingTalk to-dos.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class AgentMsgControllerTest {

	static ImServerStub im;
	static E10ServerStub e10;
	static LanxinGatewayStub lanxin;
	static DingTalkServer dingTalk;
	static WeComApiStub wecom;
	static DgTodoServer dg;

	static {
		// Runs before the Spring context starts, so the ports exist when urls() is evaluated; port
		// 0 makes each server take a free port.
		try {
			im = ImServerStub.start(0, "emkey", "emsecret");
			e10 = E10ServerStub.start(0);
			lanxin = LanxinGatewayStub.start(0);
			dingTalk = DingTalkServer.start(0);
			wecom = WeComApiStub.start(0);
			dg = DgTodoServer.start(0);
		} catch (Exception e) {
			// A failed start stops the class from loading rather than leaving a null server for
			// the tests.
			throw new IllegalStateException(e);
		}
	}

	@DynamicPropertySource
	static void urls(DynamicPropertyRegistry registry) {
		// These suppliers are read when the context is built, sending E10 and DingTalk calls to
		// the local servers.
		registry.add("emobile.e10.url-base", () -> "http://127.0.0.1:" + e10.getPort());
		registry.add("emobile.dingtalk.url-base", () -> "http://127.0.0.1:" + dingTalk.port());
	}

	@Autowired
	TestRestTemplate rest;

	@Autowired
	JdbcTemplate jdbc;

	@Autowired
	AgentMsgService agentMsgService;

	@Autowired
	Scheduler scheduler;

	final ObjectMapper mapper = new ObjectMapper();
	/**
	 * PER_CLASS keeps one instance, so every test shares this agent, admin and token, and the
	 * rules that data() binds to them.
	 */
	final String agent = IdUtils.getUuidByJdk(), admin = IdUtils.getUuidByJdk(), token = IdUtils.getUuidByJdk();
	final String u1 = IdUtils.getUuidByJdk(), u2 = IdUtils.getUuidByJdk();
	String ddCorp, orgId;

	@BeforeAll
	void data() throws Exception {
		// Points the message API at the local IM server with the key and secret the server was
		// started with.
		MsgApiUtilsTest.useIm(im, 1, "emsecret");
		// The upsert keeps a row from an earlier run from failing the insert; the reload that
		// follows makes the application see the value.
		jdbc.update("insert into em_sys_config_data (id, data_tag, data_value) values (?, 'emobile.admin.separation', '1') on duplicate key update data_value = '1'",
				IdUtils.getUuidByJdk());
		ConfigDataCacheUtil.getSysConfigDataForNoEhcache();
		SysBaseUserEntity user = new SysBaseUserEntity();
		user.setId(admin);
		user.setTenantId("1");
		user.setIssysadmin(1);
		// Caches a system-admin user under the token, so the access_token header of call()
		// authenticates as admin in tenant 1.
		CommonCacheUtils.makeCache(CommonCacheModule.ACCESS_TOKEN, token, user);
		for (String id : new String[] {u1, u2}) {
			jdbc.update("insert into em_sys_base_user (id, tenant_id, status, user_name) values (?, '1', 1, 'receiver')", id);
		}
		// Lanxin: u1 is a staff member of the org, u2's account is unknown to the gateway
		orgId = String.valueOf(System.nanoTime() % 100000000);
		// orgId is nanoTime mod 100000000, e.g. 123456789012 gives "56789012"; the Lanxin app id
		// adds "-1" and the org's root department is orgId + "-0".
		lanxin.addApp(orgId + "-1", "secret");
		String lxCorp = corp(4, orgId + "-1", null, "secret", lanxin.url());
		CpUser staff = new CpUser();
		staff.setName("张三");
		staff.setDepartIds(new String[] {orgId + "-0"});
		staff.setOrders(new Long[] {1L});
		// userCreate makes u1 a staff member at the gateway and returns its open id, which becomes
		// u1's binding; u2 is bound to an id the gateway never issued.
		cpUser(lxCorp, u1, CpAPI.getCpServiceByCorp(lxCorp).userCreate(staff));
		cpUser(lxCorp, u2, orgId + "-nobody");
		rule(lxCorp, null);
		// A DingTalk corp where only u1 is bound, as "dd-" plus its id, which ddTask later looks
		// up.
		ddCorp = corp(2, "dingcorp", "ddkey", "ddsecret", null);
		cpUser(ddCorp, u1, "dd-" + u1);
		rule(ddCorp, null);
		String wxCorp = corp(1, "wxcorp", null, "wxsecret", wecom.url());
		String wxAgent = IdUtils.getUuidByJdk();
		// Agent type 0 with open id 1000002; the WeCom rule below names it, and sendwx expects
		// this id on the delivered message.
		jdbc.update("insert into em_cp_agent (id, cp_corp_id, open_agent_id, agent_secret, agent_type) values (?, ?, '1000002', 'agentsecret', 0)", wxAgent, wxCorp);
		cpUser(wxCorp, u1, "wx-" + u1);
		rule(wxCorp, wxAgent);
		// The rules were inserted through JDBC, so the tenant's rule cache is cleared for the
		// service to see them.
		CpCacheUtil.clearCpMsgRuleCache(null, "1");
	}

	@AfterAll
	void clean() {
		// Only the setting is undone; the corps, users and rules stay, made unique by their random
		// ids.
		jdbc.update("delete from em_sys_config_data where data_tag = 'emobile.admin.separation'");
		ConfigDataCacheUtil.getSysConfigDataForNoEhcache();
		im.stop();
		e10.stop();
		lanxin.stop();
		dingTalk.stop();
		wecom.stop();
		dg.stop();
	}

	/**
	 * One url fills both api_url_base and api_url_user; the new corp's random id is returned.
	 */
	String corp(int type, String openCorpId, String key, String secret, String url) {
		String id = IdUtils.getUuidByJdk();
		jdbc.update("insert into em_cp_corp (id, tenant_id, cp_type, corp_name, open_corp_id, corp_key, corp_secret, api_url_base, api_url_user)"
				+ " values (?, '1', ?, 'corp', ?, ?, ?, ?, ?)", id, type, openCorpId, key, secret, url, url);
		return id;
	}

	/**
	 * Binds a base user to an open user id inside a corp, with status 1.
	 */
	void cpUser(String corpId, String baseUserId, String openUserId) {
		jdbc.update("insert into em_cp_user (id, tenant_id, status, cp_corp_id, base_user_id, open_user_id) values (?, '1', 1, ?, ?, ?)",
				IdUtils.getUuidByJdk(), corpId, baseUserId, openUserId);
	}

	/**
	 * A rule of msg_type 1 that relates the corp to the shared agent id, so any message sent with
	 * agentid = agent is routed to that corp; a null cpAgentId leaves the corp-level credentials
	 * in use.
	 */
	void rule(String corpId, String cpAgentId) {
		jdbc.update("insert into em_cp_msg_rule (id, tenant_id, status, cp_corp_id, cp_agent_id, relate_agent_id, rule_name, msg_type) values (?, '1', 1, ?, ?, ?, 'r', 1)",
				IdUtils.getUuidByJdk(), corpId, cpAgentId, agent);
	}

	/**
	 * TestRestTemplate returns error statuses instead of throwing, so refusals arrive here as a
	 * body whose errcode is checked.
	 */
	JsonNode call(HttpMethod method, String path, Object body) throws Exception {
		HttpHeaders headers = new HttpHeaders();
		headers.add("access_token", token);
		headers.setContentType(MediaType.APPLICATION_JSON);
		String json = body == null ? null : mapper.writeValueAsString(body);
		return mapper.readTree(rest.exchange("/emp/api/message" + path, method, new HttpEntity<>(json, headers), String.class).getBody());
	}

	/**
	 * Receivers are joined with "|", e.g. "<u1>|<u2>".
	 */
	Map<String, Object> msg(String source, String content) {
		Map<String, Object> body = new HashMap<>();
		body.put("agentid", agent);
		body.put("touser", u1 + "|" + u2);
		body.put("title", "T");
		body.put("content", content);
		body.put("source_msg_id", source);
		return body;
	}

	/** sends through the service (the setup of the later tests) */
	R send(String source) throws Exception {
		// Sends through the service and skips HTTP; the returned R carries msg_log_id and
		// server_msg_id.
		return agentMsgService.sendMsg(mapper.convertValue(msg(source, "hello " + source), SendMsgVo.class), admin, "1");
	}

	List<Map<String, Object>> cpMsgs(Object logId) {
		// Sorted by cp_type and then status, the four rows of one send are WeCom (1) at 0,
		// DingTalk (2) at 1, and the two Lanxin (4) rows at 2 and 3.
		return jdbc.queryForList("select m.*, c.cp_type from em_cp_msg m join em_cp_corp c on c.id = m.cp_corp_id where msg_log_id = ? order by c.cp_type, m.status", logId);
	}

	String ddTask(Object logId) throws Exception {
		// The DingTalk row's im_msg_id is a JSON object from open user id to to-do id; u1's entry
		// names the to-do.
		return mapper.readTree(String.valueOf(cpMsgs(logId).stream().filter(m -> m.get("cp_type").equals(2)).findFirst().get().get("im_msg_id")))
				.get("dd-" + u1).asText();
	}

	SetMsgVo change(String source, Integer status, String touser, String outsys) {
		SetMsgVo vo = new SetMsgVo();
		vo.setSource_msg_id(source);
		vo.setStatus(status);
		vo.setTouser(touser);
		vo.setOutsys_id(outsys);
		return vo;
	}

	/**
	 * Polls up to 100 times, 100 ms apart (about 10 s), then asserts the last reading, so a
	 * timeout fails instead of passing quietly.
	 */
	static void await(Supplier<Boolean> done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.get(); i++) {
			Thread.sleep(100);
		}
		assertTrue(done.get());
	}

	int count(String sql, Object... args) {
		return jdbc.queryForObject(sql, Integer.class, args);
	}

	@Test
	void sendPushesToE10TheImServerAndTheCorpsAndIsLoggedAndAudited() throws Exception {
		String source = IdUtils.getUuidByJdk();
		Map<String, Object> body = msg(source, "hello");
		// "nobody" has no base user, so it lands in invaliduser while the two known receivers form
		// realityreceivers.
		body.put("touser", u1 + "|" + u2 + "|nobody");
		JsonNode r = call(HttpMethod.POST, "/send", body);
		assertEquals(0, r.get("errcode").asInt());
		assertNotNull(r.get("requestIp"));
		// The log row is written asynchronously, so it is awaited before being read.
		await(() -> count("select count(*) from em_agent_msg_log where source_msg_id = ?", source) == 1);
		Map<String, Object> log = jdbc.queryForMap("select * from em_agent_msg_log where source_msg_id = ?", source);
		assertEquals(u1 + "|" + u2, log.get("realityreceivers"));
		assertEquals("nobody", log.get("invaliduser"));
		assertTrue(e10.messages.stream().anyMatch(m -> source.equals(m.path("source_msg_id").asText())));
		assertEquals(1, ((List<?>) MsgApiUtils.msgGet(u1, (String) log.get("server_msg_id")).get("data")).size());
		List<Map<String, Object>> cps = cpMsgs(log.get("id"));
		// WeCom and DingTalk each bind only u1 (one row each) and Lanxin binds both users (two
		// rows): four in all.
		assertEquals(4, cps.size());
		// Lanxin: u1 delivered, u2 unknown to the gateway
		assertEquals(1, cps.get(2).get("status"));
		// u1's Lanxin row, status 1, sorts before u2's refused row at index 3.
		assertNotNull(cps.get(2).get("im_msg_id"));
		assertEquals("invaliduser", cps.get(3).get("send_result"));
		assertEquals("T", DingTalkServer.TODOS.get(ddTask(log.get("id"))).get("subject").getAsString());
		// WeCom gets title and content on two lines: "T", a newline, then "hello".
		assertTrue(wecom.messages.stream().anyMatch(m -> m.path("text").path("content").asText().equals("T\nhello")));
		await(() -> count("select count(*) from em_log_audit where create_user_id = ? and type3 = 243 and data_detail like ?", admin, "%" + source + "%") == 1);

		// two logged messages pushed again
		String other = (String) send(IdUtils.getUuidByJdk()).get("msg_log_id");
		// Resends two logged messages at once by a comma-separated msg_log_id; each resend adds a
		// log row with send_type 1 that refers to it.
		Map<String, Object> again = new HashMap<>();
		again.put("agentid", agent);
		again.put("msg_log_id", log.get("id") + "," + other);
		call(HttpMethod.POST, "/send", again);
		await(() -> count("select count(*) from em_agent_msg_log where msg_log_id in (?, ?) and send_type = 1", log.get("id"), other) == 2);

		// a body failing validation is refused and pushed nowhere
		String bad = IdUtils.getUuidByJdk();
		// msgtype "video" fails validation; the second wait gives any asynchronous log write time
		// to show up before the checks that nothing was logged or sent to E10.
		Map<String, Object> invalid = msg(bad, "hello");
		invalid.put("msgtype", "video");
		assertEquals(400, call(HttpMethod.POST, "/send", invalid).get("errcode").asInt());
		Thread.sleep(1000);
		assertEquals(0, count("select count(*) from em_agent_msg_log where source_msg_id = ?", bad));
		assertFalse(e10.messages.stream().anyMatch(m -> bad.equals(m.path("source_msg_id").asText())));
	}

	@Test
	void changeIsRefusedByTheLicenceWhileTheLocalChangeIsListedAndReapplied() throws Exception {
		String source = IdUtils.getUuidByJdk();
		Object logId = send(source).get("msg_log_id");
		Map<String, Object> body = new HashMap<>();
		body.put("source_msg_id", source);
		// Status 5 is refused with 400 before anything else; status 1 then reaches the licence
		// refusal.
		body.put("status", 5);
		assertEquals(400, call(HttpMethod.POST, "/change", body).get("errcode").asInt());
		body.put("status", 1);
		assertEquals("未打云桥license,请联系管理员", call(HttpMethod.POST, "/change", body).get("errmsg").asText());
		// Although refused, the change still reached the E10 server once, and no setlog row was
		// written.
		assertEquals(1, e10.changes.stream().filter(c -> source.equals(c.path("source_msg_id").asText())).count());
		assertEquals(0, count("select count(*) from em_agent_msg_setlog where source_msg_id = ?", source));

		// behind the check: a change for one receiver, then for all
		assertEquals(1, agentMsgService.changeMsg(change(source, 1, u2, null), null, admin, "1").get("count"));
		// Called on the service, the change passes the licence check; one receiver touches u2's
		// single Lanxin row, and all receivers the four rows.
		R all = agentMsgService.changeMsg(change(source, 1, null, null), null, admin, "1");
		assertEquals(4, all.get("count"));
		assertEquals(4, count("select count(*) from em_cp_msg where msg_log_id = ? and msg_status = 1", logId));
		body.remove("status");
		JsonNode list = call(HttpMethod.POST, "/changelist", body);
		assertEquals(2, list.get("total").asInt());
		// Two change logs, of 1 and 4 rows, so their changeCount values add to 5.
		assertEquals(5, list.get("loglist").get(0).get("changeCount").asInt() + list.get("loglist").get(1).get("changeCount").asInt());

		// Reapplies the recorded change: the same 4 rows, one of them a DingTalk to-do, which
		// becomes done.
		JsonNode again = call(HttpMethod.GET, "/cpMsgChangeById?changeId=" + all.get("msg_setlog_id"), null);
		assertEquals(4, again.get("count").asInt());
		assertEquals(1, again.get("todo_count").asInt());
		assertTrue(DingTalkServer.TODOS.get(ddTask(logId)).get("isDone").getAsBoolean());
		assertEquals(73041, call(HttpMethod.GET, "/cpMsgChangeById?changeId=none", null).get("errcode").asInt());
		// A change with no status is refused on the service as well, with code 73042.
		assertEquals(73042, agentMsgService.changeMsg(change(source, null, null, null), null, admin, "1").getErrorCode());
	}

	@Test
	void sendwxDeliversToWeComOnly() throws Exception {
		String source = IdUtils.getUuidByJdk();
		JsonNode r = call(HttpMethod.POST, "/sendwx", msg(source, "wx " + source));
		assertEquals(0, r.get("errcode").asInt());
		// Only the WeCom rule is used: one cp message, with u1 mapped to "wx-"+u1, the agent's
		// open id and the corp's open id.
		assertEquals(1, r.get("cpmsglist").size());
		JsonNode sent = wecom.messages.stream().filter(m -> m.path("text").path("content").asText().endsWith(source)).findFirst().get();
		assertEquals("wx-" + u1, sent.get("touser").asText());
		assertEquals(1000002, sent.get("agentid").asInt());
		assertEquals("wxcorp", sent.get("corpid").asText());

		Map<String, Object> invalid = msg(source, "x");
		invalid.put("msgtype", "video");
		assertEquals(400, call(HttpMethod.POST, "/sendwx", invalid).get("errcode").asInt());
		Map<String, Object> noRule = msg(source, "x");
		// An agentid that no rule relates is refused with 73031.
		noRule.put("agentid", "other");
		assertEquals(73031, call(HttpMethod.POST, "/sendwx", noRule).get("errcode").asInt());
		// The agentid is still unknown, yet a body with no known receiver gets 40031, so the
		// receiver check comes before the rule check.
		noRule.put("touser", "nobody");
		assertEquals(40031, call(HttpMethod.POST, "/sendwx", noRule).get("errcode").asInt());
	}

	@Test
	void listsAndRecall() throws Exception {
		String source = IdUtils.getUuidByJdk();
		R sent = send(source);
		SendMsgVo again = new SendMsgVo();
		again.setAgentid(agent);
		again.setMsg_log_id((String) sent.get("msg_log_id"));
		// Resending by msg_log_id adds a second log row for the same source; the next call, made
		// with an agent id the log was not sent under, gets 73040.
		agentMsgService.sendMsg(again, admin, "1");
		again.setAgentid("other");
		assertEquals(73040, agentMsgService.sendMsg(again, admin, "1").getErrorCode());

		Map<String, Object> query = new HashMap<>();
		query.put("source_msg_id", source);
		JsonNode list = call(HttpMethod.POST, "/list", query);
		// Both the original and the resend are listed under the source id.
		assertEquals(2, list.get("total").asInt());
		assertEquals(u1 + "|" + u2, list.get("loglist").get(0).get("realityreceivers").asText());
		query.put("msg_log_id", sent.get("msg_log_id"));
		// Filtered by msg_log_id, the resend list holds the single resend.
		assertEquals(1, call(HttpMethod.POST, "/resendlist", query).get("total").asInt());
		String cpMsgId = (String) cpMsgs(sent.get("msg_log_id")).get(0).get("id");
		assertEquals(cpMsgId, call(HttpMethod.GET, "/getSendResult?cp_msg_id=" + cpMsgId, null).get("cpmsg").get("id").asText());
		assertEquals(73045, call(HttpMethod.GET, "/getSendResult?cp_msg_id=none", null).get("errcode").asInt());

		String serverMsgId = (String) sent.get("server_msg_id");
		assertEquals(1, ((List<?>) MsgApiUtils.msgGet(u1, serverMsgId).get("data")).size());
		// Recall by docIds (the source id) empties the message at the IM server, marks both log
		// rows with status 2 and writes one audit row of type3 245.
		assertEquals(0, call(HttpMethod.POST, "/recall?docIds=" + source, null).get("errcode").asInt());
		assertTrue(((List<?>) MsgApiUtils.msgGet(u1, serverMsgId).get("data")).isEmpty());
		assertEquals(2, count("select count(*) from em_agent_msg_log where source_msg_id = ? and status = 2", source));
		assertEquals(1, count("select count(*) from em_log_audit where create_user_id = ? and type3 = 245 and data_detail like ?", admin, "%" + source + "%"));
		assertEquals(73040, call(HttpMethod.POST, "/recall?docIds=none", null).get("errcode").asInt());
	}

	@Test
	void dingTalkToDos() throws Exception {
		String source = IdUtils.getUuidByJdk(), outsys = IdUtils.getUuidByJdk();
		Object logId = send(source).get("msg_log_id");
		String task = ddTask(logId);
		// Marks the to-do done through a change tagged with outsys, which changeDDMsg filters on
		// below.
		agentMsgService.changeMsg(change(source, 1, null, outsys), null, admin, "1");
		long now = System.currentTimeMillis();
		// A window from one minute before to one minute after now, formatted by TimeUtils, so the
		// change just made falls inside it.
		String window = "&startTime=" + TimeUtils.getTimeString(new Date(now - 60000)) + "&endTime=" + TimeUtils.getTimeString(new Date(now + 60000));
		assertEquals(1, call(HttpMethod.GET, "/changeDDMsg?corpId=" + ddCorp + "&outSysId=" + outsys + window, null).get("count").asInt());
		assertTrue(DingTalkServer.TODOS.get(task).get("isDone").getAsBoolean());
		// Times that TimeUtils cannot have produced are refused with 73044.
		assertEquals(73044, call(HttpMethod.GET, "/changeDDMsg?corpId=" + ddCorp + "&outSysId=" + outsys + "&startTime=today&endTime=now", null).get("errcode").asInt());

		JsonNode batch = call(HttpMethod.GET, "/changeMsgBatch?shareIds=" + source + "&userIds=" + u1 + "&createUserId=" + admin + "&type=0", null);
		assertEquals(3, batch.get("count").asInt());
		assertEquals("status只能为0或1;", call(HttpMethod.GET, "/changeMsgBatch?shareIds=" + source + "&type=5", null).get("errmsg").asText());

		// the task row is added once, and its run reopens the to-do changed by the batch
		for (String id : jdbc.queryForList("select id from em_plugin_task where class_name = ?", String.class, CpDdMsgTodoChangeTask.class.getName())) {
			// Removes any earlier task rows and their Quartz jobs, so the first call below is the
			// one that creates the task.
			scheduler.deleteJob(JobKey.jobKey(id));
			jdbc.update("delete from em_plugin_task where id = ?", id);
		}
		assertEquals(0, call(HttpMethod.GET, "/getDdMsgTodoChangeTask", null).get("errcode").asInt());
		// The task row now exists, so a second request is refused with 500.
		assertEquals(500, call(HttpMethod.GET, "/getDdMsgTodoChangeTask", null).get("errcode").asInt());
		String taskId = jdbc.queryForObject("select id from em_plugin_task where class_name = ?", String.class, CpDdMsgTodoChangeTask.class.getName());
		// Runs the job at once; the awaited result is that the to-do closed above is open again.
		scheduler.triggerJob(JobKey.jobKey(taskId));
		await(() -> !DingTalkServer.TODOS.get(task).get("isDone").getAsBoolean());

		// type 24: the to-dos of unmarked instances are deleted for every user of the corp
		dg.addApp("dgkey", "dgsecret");
		// A type-24 corp whose api_url_base is the local to-do server; both receivers have a to-do
		// under package pkg.
		String dgCorp = corp(24, null, "dgkey", "dgsecret", dg.url());
		String pkg = IdUtils.getUuidByJdk();
		jdbc.update("insert into em_cp_process_workrecord_instance (id, process_instance_id) values (?, ?)", IdUtils.getUuidByJdk(), pkg);
		cpUser(dgCorp, u1, "dg1");
		cpUser(dgCorp, u2, "dg2");
		dg.addTodo(pkg, "dg1");
		dg.addTodo(pkg, "dg2");
		assertEquals(0, call(HttpMethod.GET, "/delMsgBatchForDg?cpCorpId=" + dgCorp, null).get("errcode").asInt());
		// The server lists to-dos as "package/user", so no entry starting with pkg remains for
		// either user.
		assertFalse(dg.todos().stream().anyMatch(t -> t.startsWith(pkg)));
		// The instance row is marked with the value asserted here once its to-dos are gone.
		assertEquals("MsgDataIdIsNull", jdbc.queryForObject("select msg_data_id from em_cp_process_workrecord_instance where process_instance_id = ?", String.class, pkg));
	}
}
