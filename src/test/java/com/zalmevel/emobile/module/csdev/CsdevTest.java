package com.zalmevel.emobile.module.csdev;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.common.util.PropertiesUtils;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.core.context.SpringApplicationContext;
import com.zalmevel.emobile.core.exception.EMException;
import com.zalmevel.emobile.core.util.AuditLogUtil;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.csdev.qyszjrmfy3885662.service.impl.QyszjrmfySignServiceImpl;
import com.zalmevel.emobile.module.csdev.tjyh3110757.checkdocument.CheckDocumentUtil;
import com.zalmevel.emobile.module.csdev.tjyh3110757.util.EnabledUtil;
import com.zalmevel.emobile.module.sys.service.SysSecondDevelopService;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.configuration2.PropertiesConfiguration;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockMultipartFile;

import stubs.DocumentCheckServer;
import stubs.EcologyServer;

/**
 * 客户定制模块：UKEY管理员登录与OA签名、文档敏感词检测
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class CsdevTest {

	static final Pattern RANDOM = Pattern.compile("id=\"random\">([0-9a-f]+)<");

	@Autowired
	TestRestTemplate rest;

	@Autowired
	JdbcTemplate jdbc;

	EcologyServer oa;
	DocumentCheckServer checker;
	String oaId = IdUtils.getUuidByJdk();

	@BeforeAll
	void start() throws Exception {
		oa = EcologyServer.start(0);
		checker = DocumentCheckServer.start(0);
		EcologyServer.APPS.put("em17", "secret17");
		jdbc.update("insert into em_integrate_outsys_info (id, tenant_id, status, sys_name, sys_type, sys_url, app_id, app_secret, isdefault)"
				+ " values (?, '1', 1, 'OA', '1', ?, 'em17', 'secret17', 0)", oaId, "http://127.0.0.1:" + oa.port());
	}

	@AfterAll
	void stop() {
		useOa(false);
		oa.stop();
		checker.stop();
	}

	@BeforeEach
	void defaultOa() {
		useOa(true);
	}

	/** 本测试的OA是否为默认集成OA */
	void useOa(boolean on) {
		jdbc.update("update em_integrate_outsys_info set isdefault = 0");
		jdbc.update("update em_integrate_outsys_info set isdefault = ? where id = ?", on ? 1 : 0, oaId);
		CommonCacheUtils.removeAllCache(CommonCacheModule.INTEGRATE_INFO);
	}

	String randomOfLoginPage() {
		Matcher m = RANDOM.matcher(rest.getForObject("/emp/manage", String.class));
		assertTrue(m.find());
		return m.group(1);
	}

	Map<?, ?> checkUkey(String random, String key) throws Exception {
		String sign = Hex.encodeHexString(MessageDigest.getInstance("SHA-1").digest((key + random).getBytes("UTF-8")));
		return rest.postForObject("/emp/csdev/qyszjrmfy/checkUkey", Map.of("random", random, "signdata", sign), Map.class);
	}

	@Test
	void ukeyLoginGivesTheAdministratorAOneTimeAuthcode() throws Exception {
		EcologyServer.ukey("1", "ukey-admin");
		EcologyServer.ukey("17", "ukey-other");
		Map<?, ?> r = checkUkey(randomOfLoginPage(), "ukey-admin");
		assertEquals(0, r.get("errcode"));
		String authcode = (String) r.get("authcode");
		Map<?, ?> login = rest.getForObject("/emp/csdev/fanwei/login/validate?authcode={a}", Map.class, authcode);
		assertEquals(0, login.get("errcode"));
		assertTrue(login.get("access_token") != null);
		assertEquals(91011, rest.getForObject("/emp/csdev/fanwei/login/validate?authcode={a}", Map.class, authcode).get("errcode"));

		assertEquals(192, checkUkey(randomOfLoginPage(), "ukey-other").get("errcode"));
		r = checkUkey(randomOfLoginPage(), "no-such-ukey");
		assertEquals(500, r.get("errcode"));
		assertTrue(((String) r.get("errmsg")).contains("UKEY校验未通过"));

		useOa(false);
		assertEquals(7062, checkUkey("0", "ukey-admin").get("errcode"));
		assertEquals(50002, rest.getForObject("/emp/manage", Map.class).get("errcode"));
	}

	@Test
	void withTheUkeyBeanSettingsSignaturesAreMadeAndCheckedByTheOa() throws Exception {
		SysSecondDevelopService bean = SpringApplicationContext.getBean(SysSecondDevelopService.class);
		assertTrue(bean instanceof QyszjrmfySignServiceImpl);
		AuditLogUtil.sysSecondDevelopService = bean;
		String dataId = IdUtils.getUuidByJdk();
		AuditLogUtil.addSginForSetting(R.ok().put("name", "A"), dataId);
		Map<String, Object> record = jdbc.queryForMap("select * from em_core_sign_record where id = ?", dataId);
		assertEquals(EcologyServer.SIGNED.get(URLEncoder.encode((String) record.get("data"), "utf8")), record.get("sign"));

		R same = R.ok().put("name", "A");
		AuditLogUtil.isSginDiffForSetting(same, dataId);
		assertNull(same.get("isdatadiff"));
		R changed = R.ok().put("name", "B");
		AuditLogUtil.isSginDiffForSetting(changed, dataId);
		assertEquals(true, changed.get("isdatadiff"));
		assertTrue(EcologyServer.REQUESTS.contains("POST /api/hrm/login/veifySign"));
	}

	@Test
	void documentsWithAConfiguredWordOfAnErrorTypeAreStopped() throws Exception {
		PropertiesConfiguration check = PropertiesUtils.getProperties("csdev/tjyh3110757/check.properties");
		check.setProperty("emobile.check.url", "http://127.0.0.1:" + checker.port());
		check.setProperty("emobile.check.filesize", "1");
		CommonCacheUtils.removeCache(CommonCacheModule.DEFAULTCACHE, "TJYH_get_default_token");
		CommonCacheUtils.removeCache(CommonCacheModule.DEFAULTCACHE, "TJYH_get_correct_ability");
		DocumentCheckServer.word("绝密", "t1", "涉密");
		DocumentCheckServer.word("草稿", "t2", "一般");
		DocumentCheckServer.errorType("t1");
		MockHttpServletRequest request = new MockHttpServletRequest();

		R r = CheckDocumentUtil.check(request, new MockMultipartFile("file", "a.txt", "text/plain", "一份绝密草稿".getBytes("UTF-8")), "a.txt");
		assertEquals(123, r.getErrorCode());
		assertTrue(r.getErrorMsg().contains("(绝密)"));
		assertEquals("涉密", r.get("typestr"));
		assertTrue(r.get("checkInfo").toString().contains("草稿"));
		// 非拦截类型的词、过大的、不检测类型的文件通过
		assertEquals(0, CheckDocumentUtil.check(request, new MockMultipartFile("file", "b.txt", "text/plain", "一份草稿".getBytes("UTF-8")), "b.txt").getErrorCode());
		int checked = DocumentCheckServer.CHECKED.size();
		byte[] big = new byte[1024 * 1024 + 1];
		assertEquals(0, CheckDocumentUtil.check(request, new MockMultipartFile("file", "c.txt", "text/plain", big), "c.txt").getErrorCode());
		assertEquals(0, CheckDocumentUtil.check(request, new MockMultipartFile("file", "d.dwg", "x", "绝密".getBytes("UTF-8")), "d.dwg").getErrorCode());
		assertEquals(checked, DocumentCheckServer.CHECKED.size());
		// 服务端不认令牌时报其消息
		DocumentCheckServer.TOKENS.clear();
		assertEquals("token无效", assertThrows(EMException.class,
				() -> CheckDocumentUtil.check(request, new MockMultipartFile("file", "e.txt", "text/plain", "x".getBytes()), "e.txt")).getMessage());

		int logs = EcologyServer.WORD_LOGS.size();
		CheckDocumentUtil.doRecord("1", r.get("checkInfo").toString(), "a.txt");
		for (int i = 0; i < 50 && EcologyServer.WORD_LOGS.size() == logs; i++) {
			Thread.sleep(100);
		}
		assertEquals("a.txt", EcologyServer.WORD_LOGS.get(logs).get("filename"));
		assertTrue(EcologyServer.WORD_LOGS.get(logs).get("errormsg").contains("绝密"));

		PropertiesConfiguration smartwg = PropertiesUtils.getProperties("csdev/tjyh3110757/smartwg.properties");
		smartwg.setProperty("upload", "1");
		assertTrue(EnabledUtil.getUploadEncrypt());
		assertFalse(EnabledUtil.getDownloadDecrypt());
		smartwg.setProperty("upload", "0");
	}
}
