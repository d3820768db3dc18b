/*
 * Runs the full Spring Boot application on a random port against three HTTP servers started
 * in-process: an OA (EcologyServer), a document checker and a university auth service. @BeforeAll
 * inserts a corp row, an integration row for the OA and config rows pointing the auth client at
 * its server. @BeforeEach makes that OA the default integration, and @AfterAll undoes the flag and
 * the config rows. The stub servers keep static maps (SIGNED, CODES, WORD_LOGS, CHECKED, ASKED)
 * that every test shares. Each test therefore builds its ids from a UUID prefix and compares sizes
 * before and after instead of whole contents.
 */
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
import com.zalmevel.emobile.core.util.ConfigDataCacheUtil;
import com.zalmevel.emobile.core.util.CpIdConvertUtils;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.cp.entity.CpUserAccountEntity;
import com.zalmevel.emobile.module.csdev.qyszjrmfy3885662.service.impl.QyszjrmfySignServiceImpl;
import com.zalmevel.emobile.module.csdev.qyszjrmfy3885662.util.ZfyEcologyUtil;
import com.zalmevel.emobile.module.csdev.tjyh3110757.checkdocument.CheckDocumentUtil;
import com.zalmevel.emobile.module.csdev.tjyh3110757.util.EnabledUtil;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.service.SysSecondDevelopService;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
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
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockMultipartFile;

import stubs.DocumentCheckServer;
import stubs.EcologyServer;
import stubs.UniversityAuthServer;

/**
 * 客户定制模块：UKEY管理员登录与OA签名、短信验证码绑定OA账号、按工号自动绑定、文档敏感词检测
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class CsdevTest {

	/**
	 * Captures the hex challenge inside the element with id "random" on the /emp/manage page,
	 * which checkUkey then signs.
	 */
	static final Pattern RANDOM = Pattern.compile("id=\"random\">([0-9a-f]+)<");

	@Autowired
	TestRestTemplate rest;

	@Autowired
	JdbcTemplate jdbc;

	EcologyServer oa;
	DocumentCheckServer checker;
	UniversityAuthServer auth;
	/**
	 * New ids on every run, so the corp and integration rows inserted in start never clash with
	 * rows from earlier runs, since stop leaves them in place.
	 */
	String oaId = IdUtils.getUuidByJdk();
	String corpId = IdUtils.getUuidByJdk();

	@BeforeAll
	void start() throws Exception {
		// Port 0 is passed and the actual port is read back through port(), so every URL built
		// below uses whatever port each server got.
		oa = EcologyServer.start(0);
		checker = DocumentCheckServer.start(0);
		auth = UniversityAuthServer.start(0, "uni-secret");
		// Registers the app id and secret the OA stub accepts; they must match the app_id and
		// app_secret inserted into em_integrate_outsys_info below.
		EcologyServer.APPS.put("em17", "secret17");
		// Points the static audit-log helper at the Spring bean before any test writes signed
		// data.
		AuditLogUtil.sysSecondDevelopService = SpringApplicationContext.getBean(SysSecondDevelopService.class);
		setConfig("emobile.cp.csdev.bjlgdxzhxy3566257.url_base", "http://127.0.0.1:" + auth.port());
		setConfig("emobile.cp.csdev.bjlgdxzhxy3566257.secret_key", "uni-secret");
		// cpUser attaches every member it creates to this corp through corpId.
		jdbc.update("insert into em_cp_corp (id, tenant_id, status, corp_name, cp_type) values (?, '1', 1, '钉钉', 2)", corpId);
		// The row starts with isdefault 0; defaultOa switches it on before each test.
		jdbc.update("insert into em_integrate_outsys_info (id, tenant_id, status, sys_name, sys_type, sys_url, app_id, app_secret, isdefault)"
				+ " values (?, '1', 1, 'OA', '1', ?, 'em17', 'secret17', 0)", oaId, "http://127.0.0.1:" + oa.port());
	}

	@AfterAll
	void stop() {
		// Leaves this OA row behind without the default flag.
		useOa(false);
		oa.stop();
		checker.stop();
		auth.stop();
		// Deletes only the config rows that setConfig can write; the corp and integration rows
		// stay.
		jdbc.update("delete from em_sys_config_data where data_tag like 'emobile.cp.csdev.bjlgdxzhxy3566257.%' or data_tag = 'emobile.account.exist.notinsert'");
		ConfigDataCacheUtil.getSysConfigDataForNoEhcache();
	}

	void setConfig(String tag, String value) {
		// A fresh id is generated on every call, so the update branch runs only if another unique
		// key, such as one on data_tag, clashes; toggling notinsert from 1 back to 0 depends on
		// that.
		jdbc.update("insert into em_sys_config_data (id, data_tag, data_value) values (?, ?, ?) on duplicate key update data_value = ?",
				IdUtils.getUuidByJdk(), tag, value, value);
		// Reloads config data after each write so the application sees the new value straight
		// away.
		ConfigDataCacheUtil.getSysConfigDataForNoEhcache();
	}

	/** 企业号成员（基础用户baseUserId） */
	void cpUser(String baseUserId, String openUserId) {
		// Creates an active member of the test corp; the name derives from the open id, e.g. open
		// id "open42" gives "成员open42".
		jdbc.update("insert into em_cp_user (id, tenant_id, status, cp_corp_id, base_user_id, open_user_id, user_name) values (?, '1', 1, ?, ?, ?, ?)",
				IdUtils.getUuidByJdk(), corpId, baseUserId, openUserId, "成员" + openUserId);
	}

	/** 登录的基础用户的令牌 */
	String login(String baseUserId, int userType) {
		SysBaseUserEntity user = new SysBaseUserEntity();
		user.setId(baseUserId);
		user.setUserType(userType);
		user.setTenantId("1");
		String token = IdUtils.getUuidByJdk();
		// Fakes a login by caching the user under a random token in ACCESS_TOKEN; no credentials
		// are checked. bindingRefusals shows that userType 6 can bind while 1 gets 7001.
		CommonCacheUtils.makeCache(CommonCacheModule.ACCESS_TOKEN, token, user);
		return token;
	}

	Map<?, ?> getvcode(String mobile) {
		// The stub records the code it sends in EcologyServer.CODES, where tests read it back.
		return rest.getForObject("/emp/csdev/yassthjj/getvcode?account={m}&sysid={s}", Map.class, mobile, oaId);
	}

	Map<?, ?> bind(String token, String sysid, String mobile, String code) {
		HttpHeaders headers = new HttpHeaders();
		// bind identifies the caller only through this header, which must hold a token from login.
		headers.set("access_token", token);
		Map<String, String> vo = new HashMap<>();
		vo.put("sysid", sysid);
		vo.put("loginid", mobile);
		vo.put("captcha_text", code);
		return rest.exchange("/emp/csdev/yassthjj/bind", HttpMethod.POST, new HttpEntity<>(vo, headers), Map.class).getBody();
	}

	@BeforeEach
	void defaultOa() {
		useOa(true);
	}

	/** 本测试的OA是否为默认集成OA */
	void useOa(boolean on) {
		// Clearing every row first leaves this OA as the sole default when on, and no default at
		// all when off.
		jdbc.update("update em_integrate_outsys_info set isdefault = 0");
		jdbc.update("update em_integrate_outsys_info set isdefault = ? where id = ?", on ? 1 : 0, oaId);
		// Integration info is cached, so without this removal the next request would still see the
		// old default.
		CommonCacheUtils.removeAllCache(CommonCacheModule.INTEGRATE_INFO);
	}

	String randomOfLoginPage() {
		Matcher m = RANDOM.matcher(rest.getForObject("/emp/manage", String.class));
		assertTrue(m.find());
		return m.group(1);
	}

	Map<?, ?> checkUkey(String random, String key) throws Exception {
		// Signs the hex SHA-1 of the key followed by the challenge in UTF-8, e.g. key "ukey-admin"
		// with challenge "ab" hashes "ukey-adminab".
		String sign = Hex.encodeHexString(MessageDigest.getInstance("SHA-1").digest((key + random).getBytes("UTF-8")));
		return rest.postForObject("/emp/csdev/qyszjrmfy/checkUkey", Map.of("random", random, "signdata", sign), Map.class);
	}

	@Test
	void ukeyLoginGivesTheAdministratorAOneTimeAuthcode() throws Exception {
		// Registers a UKEY for OA user 1 and one for user 17; only the first yields an authcode,
		// while the second gets errcode 192.
		EcologyServer.ukey("1", "ukey-admin");
		EcologyServer.ukey("17", "ukey-other");
		Map<?, ?> r = checkUkey(randomOfLoginPage(), "ukey-admin");
		assertEquals(0, r.get("errcode"));
		String authcode = (String) r.get("authcode");
		Map<?, ?> login = rest.getForObject("/emp/csdev/fanwei/login/validate?authcode={a}", Map.class, authcode);
		assertEquals(0, login.get("errcode"));
		assertTrue(login.get("access_token") != null);
		// The authcode is single use: validating it a second time returns 91011.
		assertEquals(91011, rest.getForObject("/emp/csdev/fanwei/login/validate?authcode={a}", Map.class, authcode).get("errcode"));

		assertEquals(192, checkUkey(randomOfLoginPage(), "ukey-other").get("errcode"));
		// A key the OA does not know fails differently from a known non-admin key, with 500 and a
		// message.
		r = checkUkey(randomOfLoginPage(), "no-such-ukey");
		assertEquals(500, r.get("errcode"));
		assertTrue(((String) r.get("errmsg")).contains("UKEY校验未通过"));

		// With no default OA, both the UKEY check and the login page return error codes, and the
		// page answers with JSON instead of HTML.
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
		// Stores a signed record under dataId; its sign must equal what the OA stub produced for
		// the URL-encoded data.
		AuditLogUtil.addSignForSetting(R.ok().put("name", "A"), dataId);
		Map<String, Object> record = jdbc.queryForMap("select * from em_core_sign_record where id = ?", dataId);
		assertEquals(EcologyServer.SIGNED.get(URLEncoder.encode((String) record.get("data"), "utf8")), record.get("sign"));

		R same = R.ok().put("name", "A");
		// isdatadiff is set only when the data no longer matches the stored signature; identical
		// data leaves it absent.
		AuditLogUtil.isSignDiffForSetting(same, dataId);
		assertNull(same.get("isdatadiff"));
		R changed = R.ok().put("name", "B");
		AuditLogUtil.isSignDiffForSetting(changed, dataId);
		assertEquals(true, changed.get("isdatadiff"));
		// Verification must have gone through the OA endpoint, whose path is spelled as it stands
		// here.
		assertTrue(EcologyServer.REQUESTS.contains("POST /api/hrm/login/veifySign"));
		// 未配置OA时验签不通过
		useOa(false);
		assertFalse(ZfyEcologyUtil.verifySign("A", "sign"));
	}

	@Test
	void smsCodeBindsTheCpUserToTheOaUser() {
		// Ten characters of a UUID give ids unique to this run, since the stub maps and the tables
		// persist across tests.
		String n = IdUtils.getUuidByJdk().substring(0, 10);
		String mobile = "m" + n;
		EcologyServer.put("user", "ID", "oa" + n, "Name", "李四", "mobile", mobile);
		cpUser("b" + n, "open" + n);
		assertEquals(0, getvcode(mobile).get("errcode"));
		String code = EcologyServer.CODES.get(mobile);
		// Binds with the code the OA stub recorded for this mobile.
		assertEquals(0, bind(login("b" + n, 6), oaId, mobile, code).get("errcode"));
		Map<String, Object> account = jdbc.queryForMap(
				"select a.* from em_cp_user_account a join em_cp_user u on u.id = a.cp_user_id where u.base_user_id = ? and a.outsys_id = ?", "b" + n, oaId);
		assertEquals("oa" + n, account.get("outsys_user_id"));
		assertEquals(1, account.get("status"));
		// The audit row must name the OA user as name(id), carry a signature the OA produced and
		// omit the SMS code from its params.
		Map<String, Object> log = jdbc.queryForMap("select * from em_log_manage where base_user_id = ? and type3 = 6127", "b" + n);
		assertTrue(((String) log.get("datainfo")).endsWith("李四(oa" + n + ")"));
		assertTrue(EcologyServer.SIGNED.containsValue(log.get("sign")));
		assertFalse(((String) log.get("params")).contains(code));
	}

	@Test
	void bindingRefusals() {
		String n = IdUtils.getUuidByJdk().substring(0, 10);
		String mobile = "m" + n;
		EcologyServer.put("user", "ID", "oa" + n, "Name", "赵六", "mobile", mobile);
		cpUser("b" + n, "open" + n);
		String token = login("b" + n, 6);
		// An unknown mobile is refused when requesting a code, before anything is sent.
		assertEquals("手机号不存在", getvcode("no-" + mobile).get("errmsg"));
		getvcode(mobile);
		assertTrue(((String) bind(token, oaId, mobile, "wrong").get("errmsg")).startsWith("验证码校验失败"));
		// Refusal codes: empty sysid gives 71006, an unknown OA and a userType 1 caller both give
		// 7001, and a base user with no corp membership gives 7057.
		assertEquals(71006, bind(token, "", mobile, "0").get("errcode"));
		assertEquals(7001, bind(token, "no-such-oa", mobile, "0").get("errcode"));
		assertEquals(7001, bind(login("b" + n, 1), oaId, mobile, "0").get("errcode"));
		assertEquals(7057, bind(login("nocp" + n, 6), oaId, mobile, "0").get("errcode"));

		// With notinsert set, the OA account already bound to the member "c"+n blocks a second
		// binding, and the message names that member's open id.
		setConfig("emobile.account.exist.notinsert", "1");
		cpUser("c" + n, "other" + n);
		getvcode(mobile);
		assertEquals(0, bind(login("c" + n, 6), oaId, mobile, EcologyServer.CODES.get(mobile)).get("errcode"));
		getvcode(mobile);
		Map<?, ?> r = bind(token, oaId, mobile, EcologyServer.CODES.get(mobile));
		assertEquals(502, r.get("errcode"));
		assertEquals("账号已跟other" + n + "建立了关联关系", r.get("errmsg"));
		// Restores the setting so later tests bind without this restriction.
		setConfig("emobile.account.exist.notinsert", "0");
	}

	@Test
	void cpUsersWithoutAnOaAccountAreBoundByTheirBadgeNumber() throws Exception {
		String n = IdUtils.getUuidByJdk().substring(0, 10);
		// Two OA users share one workcode: a sub account whose mainid points at the main account,
		// and the main account itself.
		EcologyServer.put("user", "ID", "sub" + n, "Name", "王五次账号", "workcode", "W" + n, "mainid", "oa" + n);
		EcologyServer.put("user", "ID", "oa" + n, "Name", "王五", "workcode", "W" + n);
		// The auth service maps this open id to the shared workcode.
		UniversityAuthServer.user("ding" + n, "W" + n);
		cpUser("b" + n, "ding" + n);
		// The member has no OA account yet, so conversion binds it by workcode and must pick the
		// main account, not the sub account.
		List<CpUserAccountEntity> accounts = CpIdConvertUtils.AuthOutsysIdAndBaseUserId2Account("b" + n, oaId);
		assertEquals("oa" + n, accounts.get(0).getOutsysUserId());
		assertEquals("王五", accounts.get(0).getOutsysUserName());
		assertTrue(((String) jdbc.queryForObject("select datainfo from em_log_manage where base_user_id = ? and type3 = 6127", String.class, "b" + n))
				.contains("自动绑定"));
		// 认证接口不认识的钉钉用户不绑定
		cpUser("c" + n, "unknown" + n);
		assertTrue(CpIdConvertUtils.AuthOutsysIdAndBaseUserId2Account("c" + n, oaId).isEmpty());
		// Both open ids must have been looked up on the auth service, including the one it did not
		// recognise.
		assertTrue(UniversityAuthServer.ASKED.containsAll(List.of("ding" + n, "unknown" + n)));
	}

	@Test
	void documentsWithAConfiguredWordOfAnErrorTypeAreStopped() throws Exception {
		PropertiesConfiguration check = PropertiesUtils.getProperties("csdev/tjyh3110757/check.properties");
		// The loaded properties are changed in memory; filesize 1 is paired with the 1024*1024+1
		// byte file below, which passes without being sent.
		check.setProperty("emobile.check.url", "http://127.0.0.1:" + checker.port());
		check.setProperty("emobile.check.filesize", "1");
		// Drops the cached token and ability so the next check fetches them from the new checker
		// URL.
		CommonCacheUtils.removeCache(CommonCacheModule.DEFAULTCACHE, "TJYH_get_default_token");
		CommonCacheUtils.removeCache(CommonCacheModule.DEFAULTCACHE, "TJYH_get_correct_ability");
		// Only type t1 is an error type, so 绝密 blocks the document while 草稿 is merely listed in
		// checkInfo.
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
		// The CHECKED count is taken before the oversized and .dwg files; an unchanged count
		// afterwards shows neither reached the checker.
		int checked = DocumentCheckServer.CHECKED.size();
		byte[] big = new byte[1024 * 1024 + 1];
		assertEquals(0, CheckDocumentUtil.check(request, new MockMultipartFile("file", "c.txt", "text/plain", big), "c.txt").getErrorCode());
		assertEquals(0, CheckDocumentUtil.check(request, new MockMultipartFile("file", "d.dwg", "x", "绝密".getBytes("UTF-8")), "d.dwg").getErrorCode());
		assertEquals(checked, DocumentCheckServer.CHECKED.size());
		// 服务端不认令牌时报其消息
		DocumentCheckServer.TOKENS.clear();
		assertEquals("token无效", assertThrows(EMException.class,
				() -> CheckDocumentUtil.check(request, new MockMultipartFile("file", "e.txt", "text/plain", "x".getBytes()), "e.txt")).getMessage());

		// The record is not yet in WORD_LOGS when doRecord returns, so the loop polls up to 50
		// times 100 ms (5 s) for the new entry.
		int logs = EcologyServer.WORD_LOGS.size();
		CheckDocumentUtil.doRecord("1", r.get("checkInfo").toString(), "a.txt");
		for (int i = 0; i < 50 && EcologyServer.WORD_LOGS.size() == logs; i++) {
			Thread.sleep(100);
		}
		assertEquals("a.txt", EcologyServer.WORD_LOGS.get(logs).get("filename"));
		assertTrue(EcologyServer.WORD_LOGS.get(logs).get("errormsg").contains("绝密"));

		// EnabledUtil reads this flag on each call; download decryption stays off, and the flag is
		// reset to 0 afterwards.
		PropertiesConfiguration smartwg = PropertiesUtils.getProperties("csdev/tjyh3110757/smartwg.properties");
		smartwg.setProperty("upload", "1");
		assertTrue(EnabledUtil.getUploadEncrypt());
		assertFalse(EnabledUtil.getDownloadDecrypt());
		smartwg.setProperty("upload", "0");
	}
}
