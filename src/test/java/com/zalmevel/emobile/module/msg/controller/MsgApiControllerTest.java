/*
 * Runs the message API endpoints under /emp/msgapi end to end on a random port, against local IM,
 * SMS gateway and OA servers that are started once before all tests and stopped after them. Every
 * request carries a token from adminHeaders, which caches a tenant-1 system admin under that
 * token, so each call is authenticated without a login. Tests set up state with JDBC rows and with
 * config, which reloads the config cache so the controller sees the new value on the next call.
 * They then check the JSON errcode or errmsg and what the servers recorded, for example the last
 * SMS the gateway received.
 */
package com.zalmevel.emobile.module.msg.controller;

import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.core.util.ConfigDataCacheUtil;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.msg.util.MsgApiUtils;
import com.zalmevel.emobile.module.msg.util.MsgApiUtilsTest;
import com.zalmevel.emobile.module.sms.service.SmsTemplateService;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.service.SysMsgSettingService;
import com.zalmevel.emobile.module.sys.vo.SysMsgSettingExtVo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;

import stubs.EcologyServer;
import stubs.ImServerStub;
import stubs.SmsGatewayStub;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class MsgApiControllerTest {

	static ImServerStub im;
	static SmsGatewayStub sms;
	static EcologyServer oa;

	@Autowired
	TestRestTemplate rest;
	@Autowired
	JdbcTemplate jdbc;
	@Autowired
	SmsTemplateService smsTemplateService;
	@Autowired
	SysMsgSettingService msgSettingService;

	@BeforeAll
	static void start() throws Exception {
		// Key and secret must match what MsgApiUtilsTest.useIm writes into the message settings;
		// pushDisabledAndRefusals shows that a different secret gets errcode 40001.
		im = ImServerStub.start(0, "emkey", "emsecret");
		sms = SmsGatewayStub.start(0);
		oa = EcologyServer.start(0);
	}

	@AfterAll
	static void stop() {
		im.stop();
		sms.stop();
		oa.stop();
	}

	/**
	 * Prefixes the path with /emp/msgapi and sends the body with admin headers; a null body is
	 * used for GET. The response is read as a String and parsed into a tree, so callers can read
	 * fields such as errcode.
	 */
	JsonNode call(HttpMethod method, String path, Object body) throws Exception {
		return new ObjectMapper().readTree(rest.exchange("/emp/msgapi" + path, method, new HttpEntity<>(body, adminHeaders()), String.class).getBody());
	}

	/**
	 * A new token is made on every call and mapped in the ACCESS_TOKEN cache to an admin (id 1,
	 * tenant 1, issysadmin 1); the controller then treats the request as coming from that user.
	 */
	HttpHeaders adminHeaders() {
		SysBaseUserEntity admin = new SysBaseUserEntity();
		admin.setId("1");
		admin.setTenantId("1");
		admin.setIssysadmin(1);
		String token = IdUtils.getUuidByJdk();
		CommonCacheUtils.makeCache(CommonCacheModule.ACCESS_TOKEN, token, admin);
		HttpHeaders headers = new HttpHeaders();
		headers.add("access_token", token);
		return headers;
	}

	/**
	 * The delete runs before the insert so each tag has exactly one row. Without the reload, the
	 * controller could go on reading the old cached value.
	 */
	void config(String tag, String value) {
		jdbc.update("delete from em_sys_config_data where data_tag = ?", tag);
		jdbc.update("insert into em_sys_config_data (id, data_tag, data_value) values (?, ?, ?)", IdUtils.getUuidByJdk(), tag, value);
		ConfigDataCacheUtil.getSysConfigDataForNoEhcache();
	}

	/** an address-book user for a new base user, with the given mobile field */
	String hrmUser(String name, String mobile) {
		// The same id is used as user_id and base_user_id, and that id is what the endpoints
		// receive as userid.
		String baseUserId = IdUtils.getUuidByJdk();
		jdbc.update("insert into em_hrm_user (id, user_id, base_user_id, user_name, mobile, status, tenant_id) values (?, ?, ?, ?, ?, 1, '1')",
				IdUtils.getUuidByJdk(), baseUserId, baseUserId, name, mobile);
		return baseUserId;
	}

	String template(String code) {
		String id = IdUtils.getUuidByJdk();
		// name and template_code both hold the code; the row id is returned because contentWarn
		// stores the id, not the code, as the warning template.
		jdbc.update("insert into em_sms_template (id, tenant_id, name, template_code) values (?, '1', ?, ?)", id, code, code);
		return id;
	}

	Map<String, String> lastSms() {
		// Needs at least one recorded send; with none, get(-1) throws.
		return sms.sent.get(sms.sent.size() - 1);
	}

	@Test
	void revokeFile() throws Exception {
		// A real temporary file is linked to the row, so the test can see whether revoking deletes
		// it.
		File f = File.createTempFile("chat", ".txt");
		String id = IdUtils.getUuidByJdk();
		jdbc.update("insert into em_sys_base_file (id, tenant_id, name, path, user_id) values (?, '1', 'chat.txt', ?, 'u1')", id, f.getPath());
		// With the revoke switch at 0 the call succeeds but keeps the file. With it at 1, user u2
		// gets 50002 and the file stays; the owner u1 deletes both file and row; revoking the
		// removed id again gives 500.
		config("emobile.msg.revoke.file", "0");
		assertEquals(0, call(HttpMethod.GET, "/file/revoke?fileid=" + id + "&userid=u1", null).get("errcode").asInt());
		assertTrue(f.exists());
		config("emobile.msg.revoke.file", "1");
		assertEquals(50002, call(HttpMethod.GET, "/file/revoke?fileid=" + id + "&userid=u2", null).get("errcode").asInt());
		assertTrue(f.exists());
		assertEquals(0, call(HttpMethod.GET, "/file/revoke?fileid=" + id + "&userid=u1", null).get("errcode").asInt());
		assertFalse(f.exists());
		assertEquals(0, jdbc.queryForObject("select count(*) from em_sys_base_file where id = ?", Integer.class, id));
		assertEquals(500, call(HttpMethod.GET, "/file/revoke?fileid=" + id + "&userid=u1", null).get("errcode").asInt());
	}

	@Test
	void revokeDing() throws Exception {
		// Push must be on (enablePush 1) for doServer to reach the IM server and return the
		// dingId.
		MsgApiUtilsTest.useIm(im, 1, "emsecret");
		String dingId = MsgApiUtils.doServer("sendDing", new HashMap<>(Map.of("from", "u1", "toUserIds", "u2", "content", "ding"))).get("dingId").asText();
		assertEquals(0, call(HttpMethod.GET, "/ding/revoke?dingid=" + dingId, null).get("errcode").asInt());
		assertEquals(1, im.dings.get(dingId).get("revoked").asInt());
		// Revoking the same ding again gives 404; after push is switched off the endpoint answers
		// 5001.
		assertEquals(404, call(HttpMethod.GET, "/ding/revoke?dingid=" + dingId, null).get("errcode").asInt());
		MsgApiUtilsTest.useIm(im, 0, "emsecret");
		assertEquals(5001, call(HttpMethod.GET, "/ding/revoke?dingid=" + dingId, null).get("errcode").asInt());
	}

	@Test
	void forward() throws Exception {
		// Registers app em16 on the OA server; the uid comes from nanoTime so the workcode W+uid
		// is unique on each run.
		EcologyServer.APPS.put("em16", "secret16");
		String uid = String.valueOf(System.nanoTime());
		EcologyServer.put("user", "ID", uid, "Name", "王五", "workcode", "W" + uid);
		// Clears the other default flags so the new row is the only default, and drops the
		// INTEGRATE_INFO cache so the new row is read.
		jdbc.update("update em_integrate_outsys_info set isdefault = 0");
		jdbc.update("insert into em_integrate_outsys_info (id, tenant_id, status, sys_name, sys_type, sys_url, app_id, app_secret, isdefault)"
				+ " values (?, '1', 1, 'OA', '1', ?, 'em16', 'secret16', 1)", IdUtils.getUuidByJdk(), "http://127.0.0.1:" + oa.port());
		CommonCacheUtils.removeAllCache(CommonCacheModule.INTEGRATE_INFO);
		// Posted as form fields: the endpoint forwards request_url with the field list to the
		// default OA system, and its data array holds the user whose workcode matches.
		LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
		form.add("request_url", "/api/hrm/sync/usermatch");
		form.add("cond_type", "1");
		form.add("field_list", "[{\"field_name\":\"workcode\",\"field_value\":\"W" + uid + "\"}]");
		JsonNode r = call(HttpMethod.POST, "/integrate/forward", form);
		assertEquals(0, r.get("errcode").asInt());
		assertEquals("王五", r.get("data").get(0).get("Name").asText());
	}

	@Test
	void captcha() throws Exception {
		// Two ids: the first is checked with its right text, the second only with a wrong one.
		String[] keys = { IdUtils.getUuidByJdk(), IdUtils.getUuidByJdk() };
		for (String key : keys) {
			ResponseEntity<byte[]> image = rest.exchange("/emp/api/captcha?id=" + key, HttpMethod.GET, new HttpEntity<>(adminHeaders()), byte[].class);
			assertEquals(MediaType.IMAGE_JPEG, image.getHeaders().getContentType());
			assertNotNull(ImageIO.read(new ByteArrayInputStream(image.getBody())));
		}
		// 图片上的文字即缓存中该id的验证码，校验一次即失效
		String text = (String) CommonCacheUtils.getCache(CommonCacheModule.DEFAULTCACHE, MsgApiController.CAPTCHA_KEY_PREFIX + keys[0]);
		assertEquals(0, call(HttpMethod.GET, "/captcha/check?key=" + keys[0] + "&captcha_text=" + text, null).get("errcode").asInt());
		assertEquals(103, call(HttpMethod.GET, "/captcha/check?key=" + keys[0] + "&captcha_text=" + text, null).get("errcode").asInt());
		// Appending "x" makes sure the text cannot match the code cached for keys[1].
		assertEquals(103, call(HttpMethod.GET, "/captcha/check?key=" + keys[1] + "&captcha_text=" + text + "x", null).get("errcode").asInt());
	}

	@Test
	void sendSms() throws Exception {
		// Points the SMS URL at the local gateway; the empty URL set later makes sending fail.
		config("emobile.sms.url", "http://127.0.0.1:" + sms.getPort());
		template("SMS_A");
		// The stored mobile is "tel: 13800001111" but the gateway gets "13800001111", so only the
		// number is sent.
		String userid = hrmUser("Li", "tel: 13800001111");
		assertEquals(0, call(HttpMethod.POST, "/sms/send", Map.of("userid", userid, "content", "hello")).get("errcode").asInt());
		assertEquals("13800001111", lastSms().get("mobile"));
		assertEquals("hello", lastSms().get("content"));
		// Expects the first template returned by queryList(null), which is not SMS_A if other
		// templates already exist.
		assertEquals(smsTemplateService.queryList(null).get(0).getTemplateCode(), lastSms().get("templateCode"));
		// The count taken before the failing cases lets the last assertion prove that none of them
		// reached the gateway.
		int sent = sms.sent.size();
		String noMobile = hrmUser("Wu", "none");
		// A mobile field of "none" yields a message naming the user id; an unknown userid gives
		// errcode 500.
		assertEquals("用户[" + noMobile + "]手机号未配置", call(HttpMethod.POST, "/sms/send", Map.of("userid", noMobile, "content", "x")).get("errmsg").asText());
		assertEquals(500, call(HttpMethod.POST, "/sms/send", Map.of("userid", IdUtils.getUuidByJdk(), "content", "x")).get("errcode").asInt());
		config("emobile.sms.url", "");
		assertEquals("短信发送失败", call(HttpMethod.POST, "/sms/send", Map.of("userid", userid, "content", "x")).get("errmsg").asText());
		assertEquals(sent, sms.sent.size());
	}

	@Test
	void contentWarn() throws Exception {
		config("emobile.sms.url", "http://127.0.0.1:" + sms.getPort());
		// The warning settings hold the target mobile, the template row id and a text with
		// #{username}, #{content} and #{count} placeholders.
		SysMsgSettingExtVo ext = new SysMsgSettingExtVo();
		ext.setSend_content_warn_mobile("13900002222");
		ext.setSend_content_warn_msgid(template("SMS_WARN"));
		ext.setSend_content_warn_template("#{username} sent #{content} #{count} times, $1");
		msgSettingService.updateExt(ext);
		// The "$" in the name, the backslash in the content (bad\word) and the literal "$1" all
		// reach the SMS unchanged: "Zhao$ sent bad\word 3 times, $1". Values are inserted
		// literally, not read as regex replacement groups.
		String userid = hrmUser("Zhao$", "13800003333");
		assertEquals(0, call(HttpMethod.POST, "/sendcontent/warn", Map.of("userid", userid, "content", "bad\\word", "count", 3)).get("errcode").asInt());
		assertEquals("13900002222", lastSms().get("mobile"));
		assertEquals("Zhao$ sent bad\\word 3 times, $1", lastSms().get("content"));
		assertEquals("SMS_WARN", lastSms().get("templateCode"));
		// An id that matches no template row makes the send fail; an empty warning mobile is
		// refused with its own message.
		ext.setSend_content_warn_msgid("no-such-template");
		msgSettingService.updateExt(ext);
		assertEquals("短信发送失败", call(HttpMethod.POST, "/sendcontent/warn", Map.of("userid", userid, "content", "x", "count", 1)).get("errmsg").asText());
		ext.setSend_content_warn_mobile("");
		msgSettingService.updateExt(ext);
		assertEquals("预警提醒手机号未配置", call(HttpMethod.POST, "/sendcontent/warn", Map.of("userid", userid, "content", "x", "count", 1)).get("errmsg").asText());
	}
}
