/*
 * Runs the application on a random port with an ImServerStub started once for the class, and
 * checks the admin system-information and cluster endpoints over HTTP. Each test puts an admin
 * user into the access-token cache under a fresh token. It sends that token in the access_token
 * header through get and reads the JSON answer as a tree.
 */
package com.zalmevel.emobile.module.sys.controller;

import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.msg.util.MsgApiUtilsTest;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

import stubs.ImServerStub;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class SysInfoControllerTest {

	static ImServerStub im;

	@Autowired
	TestRestTemplate rest;

	@LocalServerPort
	int port;

	@BeforeAll
	static void startIm() throws Exception {
		// The same secret is passed to MsgApiUtilsTest.useIm in systemInfo, so the two values must
		// stay equal.
		im = ImServerStub.start(0, "emkey", "emsecret");
	}

	@AfterAll
	static void stopIm() {
		im.stop();
	}

	JsonNode get(String path, String token) throws Exception {
		HttpHeaders headers = new HttpHeaders();
		// A null token sends no header at all, which is how the unauthenticated request at the end
		// of systemInfo is made.
		if (token != null) {
			headers.add("access_token", token);
		}
		String body = rest.exchange(path, HttpMethod.GET, new HttpEntity<>(headers), String.class).getBody();
		return new ObjectMapper().readTree(body);
	}

	String adminToken() {
		SysBaseUserEntity admin = new SysBaseUserEntity();
		// Base user "1" in tenant "1" with issysadmin 1; the token is a new UUID on every call, so
		// the two tests never share a cache entry.
		admin.setId("1");
		admin.setTenantId("1");
		admin.setIssysadmin(1);
		String token = IdUtils.getUuidByJdk();
		CommonCacheUtils.makeCache(CommonCacheModule.ACCESS_TOKEN, token, admin);
		return token;
	}

	@Test
	void systemInfo() throws Exception {
		String token = adminToken();
		// With flag 1 the answer carries msgSystemInfo. With flag 0 further down it is left out,
		// so this call must come before the request it affects.
		MsgApiUtilsTest.useIm(im, 1, "emsecret");
		JsonNode r = get("/emp/admin/sysinfo/get", token);
		assertEquals(0, r.get("errcode").asInt());
		JsonNode em = r.get("emSystemInfo");
		// The reported javaVersion must hold at least two space-separated words, the second being
		// this JVM's java.version; with only one word the index throws.
		assertEquals(System.getProperty("java.version"), em.get("javaVersion").asText().split(" ")[1]);
		assertTrue(em.get("dbInfo").get("dbUrl").asText().startsWith("jdbc:mariadb://"));
		assertFalse(em.get("redisInfo").get("version").asText().isEmpty());
		JsonNode msg = r.get("msgSystemInfo");
		assertEquals("ImServerStub 1.0", msg.get("msg_server_version").asText());
		assertTrue(msg.get("msg_db_version").asText().endsWith("连接池：1|1）"));
		assertTrue(msg.get("msg_redis_version").asText().contains("/不限制 "));
		assertTrue(msg.get("msg_physical_info").asText().contains("（空闲内存："));

		MsgApiUtilsTest.useIm(im, 0, "emsecret");
		r = get("/emp/admin/sysinfo/get", token);
		assertTrue(r.has("emSystemInfo"));
		assertFalse(r.has("msgSystemInfo"));
		// Without any token the endpoint still answers with a JSON body, carrying errcode 10001,
		// since get parses whatever body comes back.
		assertEquals(10001, get("/emp/admin/sysinfo/get", null).get("errcode").asInt());
	}

	@Test
	void clusterNodes() throws Exception {
		JsonNode nodes = get("/emp/admin/sysinfo/cluster", adminToken()).get("nodes");
		assertEquals(1, nodes.size());
		// Only one node is listed, the running test server, and its port is the random one Spring
		// injected.
		assertEquals(String.valueOf(port), nodes.get(0).get("port").asText());
		assertTrue(nodes.get(0).get("current").asBoolean());
	}
}
