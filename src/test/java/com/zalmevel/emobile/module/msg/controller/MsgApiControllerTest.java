package com.zalmevel.emobile.module.msg.controller;

import static org.junit.jupiter.api.Assertions.*;

import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.core.util.ConfigDataCacheUtil;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.msg.service.MsgDingService;
import com.zalmevel.emobile.module.msg.util.MsgApiUtilsTest;
import com.zalmevel.emobile.module.sms.util.SmsType;
import com.zalmevel.emobile.module.sms.util.SmsUtils;
import com.zalmevel.emobile.module.sys.service.SysBaseFileService;
import com.zalmevel.emobile.module.sys.service.SysCaptchaService;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import stubs.ImServerStub;
import stubs.SmsGatewayStub;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class MsgApiControllerTest {

	static ImServerStub im;
	static SmsGatewayStub sms;

	@Autowired
	JdbcTemplate jdbc;
	@Autowired
	SysBaseFileService fileService;
	@Autowired
	MsgDingService dingService;
	@Autowired
	SysCaptchaService captchaService;

	@BeforeAll
	static void start() throws Exception {
		im = ImServerStub.start(0, "emkey", "emsecret");
		sms = SmsGatewayStub.start(0);
	}

	@AfterAll
	static void stop() {
		im.stop();
		sms.stop();
	}

	void config(String tag, String value) {
		jdbc.update("delete from em_sys_config_data where data_tag = ?", tag);
		jdbc.update("insert into em_sys_config_data (id, data_tag, data_value) values (?, ?, ?)", IdUtils.getUuidByJdk(), tag, value);
		ConfigDataCacheUtil.getSysConfigDataForNoEhcahe();
	}

	@Test
	void revokeFile() throws Exception {
		File f = File.createTempFile("chat", ".txt");
		String id = IdUtils.getUuidByJdk();
		jdbc.update("insert into em_sys_base_file (id, tenant_id, name, path, user_id) values (?, '1', 'chat.txt', ?, 'u1')", id, f.getPath());
		assertEquals(50002, fileService.deleteFile(id, "u2", null).getErrorCode());
		assertTrue(f.exists());
		assertEquals(0, fileService.deleteFile(id, "u1", null).getErrorCode());
		assertFalse(f.exists());
		assertEquals(0, jdbc.queryForObject("select count(*) from em_sys_base_file where id = ?", Integer.class, id));
		assertEquals(500, fileService.deleteFile(id, "u1", null).getErrorCode());
	}

	@Test
	void revokeDing() throws Exception {
		MsgApiUtilsTest.useIm(im, 1, "emsecret");
		Map<String, Object> p = new java.util.HashMap<>(Map.of("from", "u1", "toUserIds", "u2", "content", "ding"));
		String dingId = MsgApiUtils_send(p);
		assertEquals(0, dingService.revoke(dingId).getErrorCode());
		assertEquals(1, im.dings.get(dingId).get("revoked").asInt());
		assertEquals(404, dingService.revoke(dingId).getErrorCode());
		MsgApiUtilsTest.useIm(im, 0, "emsecret");
		assertEquals(5001, dingService.revoke(dingId).getErrorCode());
	}

	String MsgApiUtils_send(Map<String, Object> p) throws Exception {
		return com.zalmevel.emobile.module.msg.util.MsgApiUtils.doServer("sendDing", p).get("dingId").asText();
	}

	@Test
	void captcha() {
		String key = IdUtils.getUuidByJdk();
		CommonCacheUtils.makeCache(CommonCacheModule.DEFAULTCACHE, "KAPTCHA_SESSION_KEY_" + key, "aB3d");
		assertTrue(captchaService.verifyCaptcha(key, "ab3D"));
		assertFalse(captchaService.verifyCaptcha(key, "ab3D"));
		CommonCacheUtils.makeCache(CommonCacheModule.DEFAULTCACHE, "KAPTCHA_SESSION_KEY_" + key, "aB3d");
		assertFalse(captchaService.verifyCaptcha(key, "xxxx"));
	}

	@Test
	void sms() {
		config("emobile.sms.url", "http://127.0.0.1:" + sms.getPort());
		String tid = IdUtils.getUuidByJdk();
		jdbc.update("insert into em_sms_template (id, tenant_id, name, template_code) values (?, '1', 't', 'SMS_1')", tid);
		assertTrue(SmsUtils.sendMsg("1", "13800000001", "hi", SmsType.SHORT_MSG, true, tid));
		Map<String, String> last = sms.sent.get(sms.sent.size() - 1);
		assertEquals("SMS_1", last.get("templateCode"));
		assertFalse(SmsUtils.sendMsg("1", "13800000001", "hi", SmsType.SHORT_MSG, true, "none"));
		assertFalse(SmsUtils.sendMsg("1", "", "hi", SmsType.SHORT_MSG, true, tid));
	}
}
