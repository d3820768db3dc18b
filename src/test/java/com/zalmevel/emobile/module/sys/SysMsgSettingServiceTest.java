/*
 * Integration tests for the message settings service: the base settings with their PC and exbt URL
 * mappings, the lists that control group creation and pushes, and per-tenant limits on group size,
 * chat files and uploads, together with the answers the client gets from them. The base setting is
 * one shared row read by queryFirst. saveBase writes part of it through updateBaseMsgSetting and
 * returns the stored row, so any test run after it sees the switches it left behind. The limit
 * tests use a tenant built from nanoTime so their rows stay apart from other runs. Operation logs
 * and refusal codes are checked along the way.
 */
package com.zalmevel.emobile.module.sys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.core.exception.EMException;
import com.zalmevel.emobile.core.util.cache.SysCacheUtils;
import com.zalmevel.emobile.module.sys.entity.SysBaseFileEntity;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.entity.SysGroupNumberLimitEntity;
import com.zalmevel.emobile.module.sys.entity.SysMsgSettingEntity;
import com.zalmevel.emobile.module.sys.service.SysMsgSettingService;
import com.zalmevel.emobile.module.sys.vo.SysChatFileLimitVo;
import com.zalmevel.emobile.module.sys.vo.SysFileUploadLimitVo;
import com.zalmevel.emobile.module.sys.vo.SysGroupNumberLimitVo;
import com.zalmevel.emobile.module.sys.vo.SysMsgCreateGroupViewVo;
import com.zalmevel.emobile.module.sys.vo.SysMsgPushViewVo;
import com.zalmevel.emobile.module.sys.vo.SysMsgSettingExtVo;
import com.zalmevel.emobile.module.urlmapping.service.SysUrlMappingService;
import com.zalmevel.emobile.module.urlmapping.vo.AddSysUrlMappingVo;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SysMsgSettingServiceTest {

	@Autowired
	private SysMsgSettingService service;

	@Autowired
	private SysUrlMappingService urlMappingService;

	@Autowired
	private JdbcTemplate jdbc;

	/**
	 * JUnit 5 makes a new test instance for each method by default, so every test gets its own
	 * mock request to pass to the create and update calls.
	 */
	private final MockHttpServletRequest request = new MockHttpServletRequest();

	/**
	 * The id and name are fixed. The tenant and client type vary because the client answers below
	 * branch on them: the file-download checks give client type 1 and client type 2 different
	 * results.
	 */
	private static SysBaseUserEntity user(String tenantId, Integer clientType) {
		SysBaseUserEntity user = new SysBaseUserEntity();
		user.setId("1");
		user.setUserName("sysadmin");
		user.setTenantId(tenantId);
		user.setClientType(clientType);
		return user;
	}

	/**
	 * Returns the row as stored rather than the partial input, so callers see unset fields merged
	 * with the earlier values.
	 */
	private SysMsgSettingEntity saveBase(SysMsgSettingEntity setting, List<AddSysUrlMappingVo> pc, List<AddSysUrlMappingVo> exbt) throws Exception {
		assertTrue(service.updateBaseMsgSetting(setting, pc, exbt));
		return service.queryFirst();
	}

	@Test
	void baseSettingsAndTheirUrlMappings() throws Exception {
		// The PC mapping matches on client type "1" (request type 3); the exbt mapping matches on
		// an IP pattern (request type 2).
		AddSysUrlMappingVo pc = new AddSysUrlMappingVo();
		pc.setRequest_type(3);
		pc.setRequest_param("1");
		pc.setMapping_url("http://127.0.0.1/pc");
		AddSysUrlMappingVo exbt = new AddSysUrlMappingVo();
		exbt.setRequest_type(2);
		exbt.setRequest_param("172.16.0.*");
		exbt.setMapping_url("http://127.0.0.1/exbt");
		// This may be null on an empty database, which is why the unchanged-field check below is
		// guarded.
		SysMsgSettingEntity before = service.queryFirst();
		SysMsgSettingEntity setting = new SysMsgSettingEntity();
		setting.setGroupLimit(500);
		// Loads the cached setting before saving, so the read-back of 500 proves the save
		// refreshes the cache.
		SysCacheUtils.getMsgSetting();
		SysMsgSettingEntity saved = saveBase(setting, Arrays.asList(pc), Arrays.asList(exbt));
		assertEquals(500, saved.getGroupLimit());
		if (before != null) {
			// unset fields keep their values
			assertEquals(before.getApiIp(), saved.getApiIp());
		}
		assertEquals(500, SysCacheUtils.getMsgSetting().getGroupLimit());
		assertEquals("http://127.0.0.1/pc", urlMappingService.getSysUrlMappingEntity(2, "", 1, null, null).getMappingUrl());
		assertEquals("http://127.0.0.1/exbt", urlMappingService.getSysUrlMappingEntity(3, "", null, "172.16.0.8", null).getMappingUrl());

		// the OA fills only the unset outsys ids
		jdbc.update("update em_sys_msg_setting set file_save_outsysid = 'keep', file_preview_outsysid = null, get_phrase_outsysid = ''");
		service.setJCEcology2DefaultConfigIfUnConfig("oa1");
		SysMsgSettingEntity oa = service.queryFirst();
		assertEquals("keep", oa.getFileSaveOutsysid());
		assertEquals("oa1", oa.getFilePreviewOutsysid());
		assertEquals("oa1", oa.getGetPhraseOutsysid());

		SysMsgSettingExtVo ext = new SysMsgSettingExtVo();
		ext.setSend_content_enable(1);
		ext.setSend_content_warn_mobile("13800000000");
		ext.setSend_content_warn_template("#{username}:#{count}");
		service.updateExt(ext);
		assertEquals("13800000000", service.queryExt().getSendContentWarnMobile());
		assertEquals(1, service.queryExt().getSendContentEnable());
	}

	@Test
	void rightListsByOpenIds() throws Exception {
		// At most eight digits, so the same stamp can serve as a user-id suffix and as a numeric
		// dept id parsed with Long.parseLong.
		String stamp = String.valueOf(System.nanoTime() % 100000000);
		String userId = IdUtils.getUuidByJdk();
		String deptId = IdUtils.getUuidByJdk();
		jdbc.update("insert into em_hrm_user (id, user_id, user_name, status, tenant_id) values (?, ?, ?, 1, '1')", userId, "u" + stamp, "张三" + stamp);
		jdbc.update("insert into em_hrm_dept (id, dept_id, dept_name, parent_id, status, tenant_id) values (?, ?, ?, 0, 1, '1')", deptId, Long.parseLong(stamp), "研发" + stamp);
		SysMsgSettingEntity setting = new SysMsgSettingEntity();
		setting.setCreateGroup(1);
		setting.setDingChat(0);
		// createGroup on and dingChat off: these are the switches the isBaseUserEnable checks
		// below read.
		saveBase(setting, null, null);

		SysMsgCreateGroupViewVo vo = new SysMsgCreateGroupViewVo();
		// Three ids go in and two view rows come out with errorCode 0, so an id that matches
		// nobody does not fail this call.
		vo.setUserlist(new String[] { "u" + stamp, "nobody" });
		vo.setDeptlist(new String[] { stamp });
		assertEquals(0, service.updateCreateGroupView(vo).getErrorCode());
		assertEquals(2, service.getCreateGroupViewEntity("1").size());
		Map<String, Object> view = service.getCreateGroupView(service.getCreateGroupViewEntity("1"), "1");
		assertEquals("张三" + stamp, ((Map<?, ?>) ((List<?>) view.get("userlist")).get(0)).get("name"));
		assertEquals("研发" + stamp, ((Map<?, ?>) ((List<?>) view.get("deptlist")).get(0)).get("name"));
		// With createGroup on and a stored list the answer is 2; after the lists are cleared
		// further down, the same call answers 1.
		assertEquals(2, service.isBaseUserEnableCreateGroup("1"));
		assertEquals(0, service.isBaseUserEnableCreateDing("1"));

		SysMsgPushViewVo push = new SysMsgPushViewVo();
		push.setPartylist(new String[] { stamp });
		service.updatePushView(push);
		// A party (dept) id is stored with hrmDataType 2.
		assertEquals(2, service.getPushViewEntity("1").get(0).getHrmDataType());
		// ids that do not convert are refused and the stored list stays
		push.setPartylist(null);
		push.setUserlist(new String[] { "nobody" });
		// Unlike the group view, the push view refuses an unknown user id and throws (code 40031);
		// an unknown tag id throws with code 40069.
		assertEquals(40031, assertThrows(EMException.class, () -> service.updatePushView(push)).getCode());
		push.setUserlist(null);
		push.setTaglist(new String[] { "999999" });
		assertEquals(40069, assertThrows(EMException.class, () -> service.updatePushView(push)).getCode());
		// Neither refused update touched the stored list, so the one party row is still there.
		assertEquals(1, service.getPushViewEntity("1").size());
		assertEquals(0, service.updateCreateGroupView(new SysMsgCreateGroupViewVo()).getErrorCode());
		assertEquals(1, service.isBaseUserEnableCreateGroup("1"));
	}

	@Test
	void limitsAndTheClientAnswers() throws Exception {
		String tenant = "t" + System.nanoTime();
		String chatType = "u" + System.nanoTime() % 1000000000;
		SysBaseUserEntity admin = user(tenant, 2);
		SysMsgSettingEntity setting = new SysMsgSettingEntity();
		setting.setGroupLimit(50);
		setting.setChatFile(1);
		setting.setFileSizeLimit(10);
		setting.setChatFileReceive(1);
		setting.setChatFileReceiveTypelimit("exe,.bat");
		setting.setChatFileReceiveTypelimitPc("zip");
		setting.setChatPhoto(0);
		setting.setCreateChat(1);
		setting.setCreateChatClienttypes("1,2");
		// The base limits set here are the fallbacks once the per-tenant limits are deleted: group
		// size 50 and upload size 10. The receive type lists and the createChat client types "1,2"
		// feed the checks further down.
		setting = saveBase(setting, null, null);

		// group number: the first limit by priority for the corp, or for every corp, else the base setting
		SysGroupNumberLimitVo all = new SysGroupNumberLimitVo();
		all.setGroup_limit(20);
		all.setPriority(1);
		SysGroupNumberLimitVo corp = new SysGroupNumberLimitVo();
		corp.setCorp_id("c1");
		corp.setGroup_limit(30);
		corp.setPriority(2);
		all.setId((String) service.groupNumberLimitCreate(all, request, admin, tenant).get("id"));
		String corpId = (String) service.groupNumberLimitCreate(corp, request, admin, tenant).get("id");
		// Both limits cover c1. The all-corps limit has priority 1, beating the corp limit's 2, so
		// its 20 wins.
		assertEquals(20, service.getGroupNumberLimit("c1", tenant));
		// Moving the all-corps limit to priority 3 lets the corp limit answer 30 for c1, while c2
		// still only has the all-corps 20.
		all.setPriority(3);
		assertEquals(0, service.groupNumberLimitUpdate(all, request, admin, tenant).getErrorCode());
		assertEquals(30, service.getGroupNumberLimit("c1", tenant));
		assertEquals(20, service.getGroupNumberLimit("c2", tenant));
		// The list is ordered by ascending priority: the corp limit (2) comes before the all-corps
		// limit (3).
		assertEquals(Arrays.asList(corpId, all.getId()), ((List<?>) service.groupNumberLimitList(tenant).get("list")).stream()
				.map(l -> ((SysGroupNumberLimitEntity) l).getId()).toList());
		// Deleting both by a comma list leaves only the base setting, so the answer falls back to
		// 50 and no entity is found.
		service.groupNumberLimitDelete(all.getId() + "," + corpId, tenant);
		assertEquals(50, service.getGroupNumberLimit("c1", tenant));
		assertNull(service.getGroupNumberLimitEntity("c1", tenant));

		// chat files by chat type
		SysChatFileLimitVo chat = new SysChatFileLimitVo();
		chat.setChat_type("1");
		chat.setAllow_send(0);
		chat.setPriority(1);
		chat.setId((String) service.chatFileLimitCreate(chat, request, admin, tenant).get("id"));
		// Sending files in chat type 1 is refused by the limit. Chat type 2 has no limit, so the
		// base chatFile switch answers true.
		assertFalse(service.getIsAllowChatFileSendForClient(1, admin));
		assertTrue(service.getIsAllowChatFileSendForClient(2, admin));
		chat.setAllow_send(1);
		service.chatFileLimitUpdate(chat, request, admin, tenant);
		assertTrue(service.getIsAllowChatFileSendForClient(1, admin));
		assertEquals(1, ((List<?>) service.chatFileLimitList(tenant).get("list")).size());
		service.chatFileLimitDelete(chat.getId(), request, tenant);
		assertNull(service.getChatFileLimit(tenant, "1"));

		// uploads: over the limit answers the limit, else 0
		SysFileUploadLimitVo upload = new SysFileUploadLimitVo();
		upload.setChat_type(chatType);
		upload.setFile_size(5);
		upload.setId((String) service.fileuploadLimitCreate(upload, request, admin, tenant).get("id"));
		// An 8 over the limit of 5 answers the limit, and exactly 5 answers 0, so only sizes above
		// the limit are refused.
		assertEquals(5, service.getFileuploadLimitForClient(admin, chatType, 8));
		assertEquals(0, service.getFileuploadLimitForClient(admin, chatType, 5));
		upload.setFile_size(20);
		service.fileuploadLimitUpdate(upload, request, admin, tenant);
		assertEquals(0, service.getFileuploadLimitForClient(admin, chatType, 15));
		assertTrue(((List<?>) service.fileuploadLimitList(tenant).get("list")).size() > 0);
		service.fileuploadLimitDelete(upload.getId(), request, tenant);
		// With the upload limit deleted, the base fileSizeLimit of 10 applies and 15 is over it.
		assertEquals(10, service.getFileuploadLimitForClient(admin, chatType, 15));

		// images, downloads and chats follow the base switches
		assertFalse(service.getIsAllowChatImageSendForClient(1, admin));
		SysBaseFileEntity file = new SysBaseFileEntity();
		file.setName("a.EXE");
		// For a client type 2 user, "a.EXE" is refused by the list "exe,.bat", which shows the
		// match ignores case. A client type 1 user may download it, but is refused "a.zip" by the
		// PC list "zip".
		assertFalse(service.getIsAllowFileDownloadForClient(file, admin, 1));
		assertTrue(service.getIsAllowFileDownloadForClient(file, user(tenant, 1), 1));
		file.setName("a.zip");
		assertFalse(service.getIsAllowFileDownloadForClient(file, user(tenant, 1), 1));
		// createChat client types are "1,2", so client type 2 answers 1 and client type 3 answers
		// 0.
		assertEquals(1, service.isBaseUserEnableCreateChat(tenant, setting, 2));
		assertEquals(0, service.isBaseUserEnableCreateChat(tenant, setting, 3));

		// refusals: updates of unknown limits
		SysFileUploadLimitVo unknown = new SysFileUploadLimitVo();
		unknown.setId("nope");
		assertEquals(40082, service.fileuploadLimitUpdate(unknown, request, admin, tenant).getErrorCode());
		chat.setId("nope");
		assertEquals(40082, service.chatFileLimitUpdate(chat, request, admin, tenant).getErrorCode());
		corp.setId("nope");
		assertEquals(40082, service.groupNumberLimitUpdate(corp, request, admin, tenant).getErrorCode());
		// Expects exactly two log rows for this tenant whose text starts with the matched prefix,
		// one for each groupNumberLimitCreate call.
		assertEquals(2, jdbc.queryForObject("select count(*) from em_log_manage where tenant_id = ? and datainfo like '新建群人数限制:%'", Integer.class, tenant));
	}
}
