/*
 * Calls MsgApiUtils directly against a local IM server. useIm rewrites the first message-settings
 * row, creating it when missing, with host, port, key, secret and push switch, then clears the
 * base-setting cache so later calls use it; MsgApiControllerTest calls it too. imServerCalls walks
 * one sequence in order: token, group changes and search, messages, history search, deletion,
 * server properties, then online status; each step relies on state left by the one before.
 * pushDisabledAndRefusals checks the null, empty or false results with push off, that checkSecret
 * still works, and how a wrong secret is reported.
 */
package com.zalmevel.emobile.module.msg.util;

import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.databind.JsonNode;
import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.core.context.SpringApplicationContext;
import com.zalmevel.emobile.core.util.cache.SysCacheUtils;
import com.zalmevel.emobile.module.msg.service.MsgBaseService;
import com.zalmevel.emobile.module.sys.dao.SysMsgSettingDao;
import com.zalmevel.emobile.module.sys.entity.SysMsgSettingEntity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

import stubs.ImServerStub;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class MsgApiUtilsTest {

	static ImServerStub im;

	@BeforeAll
	static void startIm() throws Exception {
		im = ImServerStub.start(0, "emkey", "emsecret");
	}

	@AfterAll
	static void stopIm() {
		im.stop();
	}

	/** points the message-settings row at the stand-in */
	public static void useIm(ImServerStub stub, int enablePush, String secret) {
		// A static method gets no injection, so the DAO is looked up in the application context.
		SysMsgSettingDao dao = SpringApplicationContext.getBean(SysMsgSettingDao.class);
		SysMsgSettingEntity setting = dao.queryFirst();
		if (setting == null) {
			setting = new SysMsgSettingEntity();
			// A blank row is saved first so the update below has a row to write.
			dao.save(setting);
		}
		setting.setApiIp("127.0.0.1");
		setting.setServerPort(String.valueOf(stub.getPort()));
		setting.setServerEncrypt(0);
		setting.setServerKey("emkey");
		setting.setServerSecrect(secret);
		setting.setMsgDomain("im.test");
		setting.setEnablePush(enablePush);
		dao.update(setting);
		// Without clearing the cache, MsgApiUtils would keep reading the old settings.
		SysCacheUtils.removeBaseSettingCache();
	}

	@Test
	void imServerCalls() throws Exception {
		useIm(im, 1, "emsecret");
		// Fresh ids keep groups and conversations from earlier runs out of the counts asserted
		// below.
		String u0 = IdUtils.getUuidByJdk(), u1 = IdUtils.getUuidByJdk(), u2 = IdUtils.getUuidByJdk(), u3 = IdUtils.getUuidByJdk();
		// The five-argument form returns a JSON node; the three-argument form returns the token
		// string, and both give the same token for u0.
		String token = MsgApiUtils.getToken(u0, "Zhang", null, "", 1).get("token").asText();
		assertEquals(token, MsgApiUtils.getToken(u0, "Zhang", null));

		// Members u1 and u2 plus owner u0 make 3; adding u3 gives 4, a blank member id returns
		// null, and removing u2 gives 3 again.
		String gid = (String) MsgApiUtils.createGroup("g1", u1 + "," + u2, u0, "1").get("groupId");
		assertEquals(4, MsgApiUtils.addGroupMember(gid, u3, u0).get("memberCount"));
		assertNull(MsgApiUtils.addGroupMember(gid, " ", u0));
		assertEquals(3, MsgApiUtils.deleteGroupMember(gid, u2, u0).get("memberCount"));
		MsgApiUtils.updateGroup(gid, Map.of("groupName", "g2", "groupNotice", "n"), u0);
		MsgApiUtils.changeGroupIcon(gid, "2", "http://icon/1.png", u0);
		MsgApiUtils.isUpGroup(gid, 1);
		// The first search finds exactly the one renamed group g2, with the new icon and notice
		// and without u2; the second search, with other arguments, finds none.
		JsonNode groups = MsgApiUtils.getMsgGroupListByUserId(u3, "", u1 + "," + u0, 1, 10, "g2", "", "", u0, "", 1, u0, "", "", "", "", 0);
		assertEquals(0, MsgApiUtils.getMsgGroupListByUserId(u3, "", "", 1, 10, "g2", "", "", u1, "", null, "", "", "", "", "", 0).get("total").asInt());
		JsonNode g = groups.get("data").get(0);
		assertEquals(1, groups.get("total").asInt());
		assertEquals("http://icon/1.png", g.get("groupIconUrl").asText());
		assertEquals("n", g.get("groupProp").get("groupNotice").asText());
		assertFalse(g.get("members").toString().contains(u2));

		// The direct message and the group message give u1 two conversations, with the group one
		// listed first; sending to an unknown group returns false.
		assertTrue(MsgApiUtils.publishMessage(u0, u1, "hello one"));
		assertTrue(MsgApiUtils.sendMessage(u0, "", gid, "你好 group"));
		assertFalse(MsgApiUtils.sendMessage(u0, "", "nogroup", "x"));
		JsonNode convs = MsgApiUtils.getMsgConversationByUserId(u1, 0, "");
		assertEquals(2, convs.get("total").asInt());
		assertEquals(gid, convs.get("data").get(0).get("targetId").asText());
		// A partial keyword finds the one group message, and msgGet returns its content by msgId.
		JsonNode found = MsgApiUtils.doServer("getSearchHistoryMsg", new HashMap<>(Map.of("userId", u1, "keyword", "你好 g")));
		assertEquals(1, found.get("total").asInt());
		String msgId = found.get("data").get(0).get("msgId").asText();
		assertEquals("你好 group", ((Map<?, ?>) ((java.util.List<?>) MsgApiUtils.msgGet(u1, msgId).get("data")).get(0)).get("content"));

		// The task deletes u1's history; progress 100 with deleteCount 2 matches the two messages
		// sent above, after which u1 has no conversations and u0 still has one.
		String taskId = (String) MsgApiUtils.deleteHistoryMsg(u1).get("taskId");
		Map<String, Object> progress = MsgApiUtils.getDeleteMsgTaskProgress(taskId);
		assertEquals(100, progress.get("progress"));
		assertEquals(2, progress.get("deleteCount"));
		assertEquals(0, MsgApiUtils.getMsgConversationByUserId(u1, 10, "").get("total").asInt());
		assertEquals(1, MsgApiUtils.getMsgConversationByUserId(u0, 10, "chat").get("total").asInt());

		MsgApiUtils.setDisturb(u1, 1, "22:00", "07:00");
		assertEquals("22:00", MsgApiUtils.getDisturbConfig(u1).get("startTime"));
		// setGroupLimit(null) stores maxGroupMembers as "-1"; setCreateChatFre(1, 10, null) stores
		// only the time "10" and no count key.
		MsgApiUtils.setGroupLimit(null);
		MsgApiUtils.setCreateChatFre(1, 10, null);
		SpringApplicationContext.getBean(MsgBaseService.class).setNoConverApplication("a1,a2");
		assertEquals("-1", im.properties.get("maxGroupMembers"));
		assertEquals("10", im.properties.get("create_chat_fretime"));
		assertFalse(im.properties.containsKey("create_chat_frecount"));
		assertEquals("a1,a2", im.properties.get("no_convs"));
		// The robot call echoes back the content it was sent.
		Map<String, Object> robot = MsgApiUtils.doRobot2Msg(new HashMap<>(Map.of("robotId", "r1", "content", "hi")), "robotSend");
		assertEquals("hi", ((Map<?, ?>) robot.get("data")).get("content"));

		// Only u0, who got a token, is reported online; after Offline the same query is empty.
		assertEquals("[\"" + u0 + "\"]", MsgApiUtils.getOnLineUsers(Arrays.asList(u0, u1)).get("data").toString());
		MsgApiUtils.Offline(u0, 1);
		assertEquals(0, MsgApiUtils.getOnLineUsers(Arrays.asList(u0)).get("data").size());
	}

	@Test
	void pushDisabledAndRefusals() throws Exception {
		useIm(im, 0, "emsecret");
		// Removes the value imServerCalls may have left, so the check below proves this call wrote
		// nothing, whatever order the tests run in.
		im.properties.remove("no_convs");
		// With push off, calls return null, an empty result or false instead of server data.
		assertNull(MsgApiUtils.getToken("u", "n", null));
		assertTrue(MsgApiUtils.getToken("u", "n", null, "", 1).isEmpty());
		assertTrue(MsgApiUtils.createGroup("g", "u1", "u0", "1").isEmpty());
		assertFalse(MsgApiUtils.publishMessage("u0", "u1", "x"));
		assertNull(MsgApiUtils.getMsgGroupListByUserId("u", "", "", 1, 1, "", "", "", "", "", null, "", "", "", "", "", 0));
		assertNull(MsgApiUtils.doServer("getMsg", new HashMap<>()));
		assertTrue(MsgApiUtils.getMsgInfo().isEmpty());
		MsgApiUtils.setNoConverApplication("a1");
		assertFalse(im.properties.containsKey("no_convs"));
		// checkSecret reaches the server whatever the push switch
		String base = "http://127.0.0.1:" + im.getPort();
		assertEquals(0, MsgApiUtils.checkSecret(base, 0, "", "", "emsecret", "c1", "cust").get("errcode").asInt());
		assertEquals(40001, MsgApiUtils.checkSecret(base, 0, "", "", "wrong", "c1", "cust").get("errcode").asInt());
		// a wrong secret in the settings is refused by the server
		useIm(im, 1, "wrong");
		// With a wrong secret the server's errcode 40001 comes back, getMsgInfo returns null
		// instead of the empty result seen with push off, and publishing returns false.
		assertEquals(40001, MsgApiUtils.getMsgConversationByUserId("u0", 1, "").get("errcode").asInt());
		assertNull(MsgApiUtils.getMsgInfo());
		assertFalse(MsgApiUtils.publishMessage("u0", "u1", "x"));
	}
}
