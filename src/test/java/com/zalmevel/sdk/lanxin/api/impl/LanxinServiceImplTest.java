/*
 * Runs LanxinServiceImpl end to end against an in-process gateway that is started once for the
 * whole class. Before each test a new service and a new in-memory config are built, and both the
 * API and auth URL prefixes point at that gateway. Each test covers one area: app and JS-API
 * tokens and signing, OAuth2 login, staff, departments, messages, media, meetings, bots and
 * notices, or errors and callbacks. Each test checks what the SDK returns against what it told the
 * gateway to do or what it set up there. The private helpers at the end build the departments,
 * staff, meeting members and events that the tests share.
 */
package com.zalmevel.sdk.lanxin.api.impl;

import static org.junit.jupiter.api.Assertions.*;

import ch.qos.logback.classic.Level;
import com.zalmevel.sdk.lanxin.api.LanxinConsts;
import com.zalmevel.sdk.lanxin.api.LanxinService;
import com.zalmevel.sdk.lanxin.bean.*;
import com.zalmevel.sdk.lanxin.bean.message.*;
import com.zalmevel.sdk.lanxin.common.http.apache.WeaverApacheHttpClientBuilder;
import com.zalmevel.sdk.lanxin.config.LanxinInMemoryConfigStorage;
import com.zalmevel.sdk.lanxin.error.LanxinError;
import com.zalmevel.sdk.lanxin.error.LanxinErrorException;
import com.zalmevel.sdk.lanxin.error.LanxinErrorMsgEnum;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import stubs.LanxinGatewayStub;

/**
 * 蓝信SDK：new LanxinServiceImpl() + setConfigStorage(...)，对进程内的蓝信网关替身调用
 */
class LanxinServiceImplTest {

	static final String ORG = "524288";
	/**
	 * The app id is the org id plus a suffix, and the ids checked below, such as ORG + "-0" and
	 * ORG + "-nobody", carry the same org prefix.
	 */
	static final String APP_ID = ORG + "-1001";
	static final String SECRET = "s3cret";
	/**
	 * Shared by every test: startGateway starts it once, stopGateway stops it, and nothing in this
	 * class restarts it between tests.
	 */
	static LanxinGatewayStub gateway;
	/**
	 * Rebuilt in client() before each test, so the token caches held in its config storage start
	 * empty every time.
	 */
	LanxinService svc;

	@BeforeAll
	static void startGateway() throws Exception {
		// no Spring here to configure logging: keep the SDK's and httpclient's DEBUG output out of the build log
		((ch.qos.logback.classic.Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME)).setLevel(Level.INFO);
		// The client reads the address back through gateway.url() rather than assuming a fixed
		// port.
		gateway = LanxinGatewayStub.start(0);
		// Registers the same app id and secret that client() puts into the config.
		gateway.addApp(APP_ID, SECRET);
	}

	@AfterAll
	static void stopGateway() {
		gateway.stop();
	}

	@BeforeEach
	void client() {
		LanxinInMemoryConfigStorage cfg = new LanxinInMemoryConfigStorage();
		cfg.setAppId(APP_ID);
		cfg.setAppSecret(SECRET);
		// Both prefixes point at the gateway, so the URL from buildAuthorizationUrl in the OAuth2
		// test also starts with gateway.url().
		cfg.setApiUrlPrefix(gateway.url());
		cfg.setAuthUrlPrefix(gateway.url());
		cfg.setApacheHttpClientBuilder(new WeaverApacheHttpClientBuilder(null));
		svc = new LanxinServiceImpl();
		svc.setConfigStorage(cfg);
	}

	@Test
	void appTokenJsapiTicketSignatureAndRefreshOnInvalidToken() throws Exception {
		// The first call fetches the app token and caches it, and the equal second result shows
		// the cache is used; getAccessToken(true) fetches a new token regardless.
		String token = svc.getAccessToken();
		assertEquals(token, svc.getAccessToken());
		String forced = svc.getAccessToken(true);
		assertNotEquals(token, forced);
		// The JS-API ticket follows the same rule: false reuses the cached ticket and true fetches
		// another.
		String ticket = svc.getJsapiToken();
		assertEquals(ticket, svc.getJsapiToken(false));
		assertNotEquals(ticket, svc.getJsapiToken(true));

		String url = "http://app.local/page?a=1";
		LanxinJsapiSignature sign = svc.createJsapiSignature(url);
		assertEquals(APP_ID, sign.getAppId());
		// Read from the config storage because getJsapiToken(true) has just replaced the value
		// held in ticket. The signature is the SHA-1 hex of js_api_token, noncestr, timestamp and
		// url, joined as key=value pairs with & in that order, with the url left unencoded.
		assertEquals(DigestUtils.sha1Hex("js_api_token=" + svc.getConfigStorage().getJsapiTicket() + "&noncestr="
				+ sign.getNonceStr() + "&timestamp=" + sign.getTimestamp() + "&url=" + url), sign.getSignature());

		// the gateway refuses the cached app token (40030), on four calls in a row: each time the SDK fetches a new one and retries
		for (int i = 0; i < 4; i++) {
			gateway.expireAppTokens();
			// Java evaluates arguments left to right, so root() makes the first SDK calls after
			// each refusal and must recover there. Set.of also throws on duplicate elements, so
			// this passes only when root() differs from ORG + "-0".
			assertEquals(Set.of(ORG + "-0", root()), svc.getRootDepartId());
		}
		// After the four refusals, the stored app token is no longer the one forced above.
		assertNotEquals(forced, svc.getConfigStorage().getAccessToken());
	}

	@Test
	void oauth2CodeToUserIdAndUserTokenRefresh() throws Exception {
		String staffId = newStaff("OAuth user", root(), null);
		String url = svc.getAuthService().buildAuthorizationUrl("http://app.local/cb?x=1", "st1");
		// The exact string fixes the parameter order and shows that redirect_uri, including its
		// own query, is percent-encoded.
		assertEquals(gateway.url() + "/oauth2/authorize?appid=" + APP_ID
				+ "&response_type=code&scope=basic_userinfor&state=st1&redirect_uri=http%3A%2F%2Fapp.local%2Fcb%3Fx%3D1", url);
		// The staffId parameter picks who the gateway logs in. Redirects are turned off so the 302
		// and its Location header can be read directly.
		HttpURLConnection login = (HttpURLConnection) new URL(url + "&staffId=" + staffId).openConnection();
		login.setInstanceFollowRedirects(false);
		assertEquals(302, login.getResponseCode());
		// Takes the code from between code= and &state=st1, so this relies on the code coming
		// before the state in the redirect.
		String code = StringUtils.substringBetween(login.getHeaderField("Location"), "code=", "&state=st1");
		assertEquals(staffId, svc.getAuthService().getUserInfo(code).getId());

		// false returns the user token as fetched or cached and true refreshes it, so the two
		// values differ.
		String userToken = svc.getUserToken(staffId, false);
		String refreshed = svc.getUserToken(staffId, true);
		assertNotEquals(userToken, refreshed);
		// a call as the user: the refused user token (40035) is refreshed with the refresh token and the call retried
		gateway.expireUserTokens();
		// The map names the staff the call is made as. The reply holds the name given in newStaff,
		// which shows that the retried call succeeded.
		assertTrue(svc.get("/v1/staffs/" + staffId + "/infor/fetch", null, Map.of("STAFF_ID", staffId)).contains("OAuth user"));
		assertNotEquals(refreshed, svc.getConfigStorage().getUserToken(staffId));
	}

	@Test
	void staffCreateDetailUpdateListPagedDeleteAndExtraFields() throws Exception {
		String dept = newDepart("Staff dept", root());
		LanxinUser user = user("Zhang San", dept, "13800000001");
		user.setLoginPassword("Init#123");
		String id = svc.getUserService().create(user);
		LanxinUser got = svc.getUserService().detail(id);
		assertEquals("Zhang San", got.getName());
		assertEquals(dept, got.getDepartments().get(0).getId());
		got.setName("Zhang Si");
		svc.getUserService().update(got);
		assertEquals("Zhang Si", svc.getUserService().detail(id).getName());

		// 100 more members join the created staff in the same department, 101 in all; the count
		// only matches if list gathers every page the gateway returns.
		for (int i = 0; i < 100; i++) {
			newStaff("member" + i, dept, null);
		}
		assertEquals(101, svc.getUserService().list(dept).size());
		// After the delete, 100 staff remain and none of them carries the deleted id.
		svc.getUserService().delete(id);
		List<LanxinUser> left = svc.getUserService().list(dept);
		assertEquals(100, left.size());
		assertFalse(left.stream().anyMatch(u -> id.equals(u.getId())));

		// The field is added on the gateway directly, and the STAFF category comes back from
		// extraFieldIds as 1.
		gateway.addExtraField(ORG, "ef-job", "岗位", LanxinConsts.ExtraFieldCategory.STAFF);
		LanxinExtraFieldId field = svc.getUserService().extraFieldIds(svc.getOrgId()).get(0);
		assertEquals("岗位", field.getName());
		assertEquals(1, field.getCategory());
	}

	@Test
	void departmentsCreateDetailUpdateMoveListAllDelete() throws Exception {
		String top = newDepart("Top", root());
		String a = newDepart("A", top);
		String b = newDepart("B", a);
		String c = newDepart("C", top);
		// detail reports b's parent as a, the department it was created under.
		LanxinDepart detail = svc.getDepartmentService().detail(b);
		assertEquals(a, detail.getParentId());
		detail.setName("B2");
		svc.getDepartmentService().update(detail);
		assertEquals("B2", svc.getDepartmentService().detail(b).getName());

		// Moving b under c leaves top with children a and c, and c with child b. listAll(top)
		// returns a, c, b, so it reaches below the direct children and leaves top itself out.
		svc.getDepartmentService().move(b, c);
		assertEquals(List.of(a, c, b), ids(svc.getDepartmentService().listAll(top)));
		// Deleting b removes it from the listing while a and c keep their order.
		svc.getDepartmentService().delete(b);
		assertEquals(List.of(a, c), ids(svc.getDepartmentService().listAll(top)));
	}

	@Test
	void appMessagesUpdateNotificationsAndRevoke() throws Exception {
		String staffId = newStaff("Reader", root(), null);
		// An id the gateway has no staff for, used to provoke failures for a single recipient.
		String nobody = ORG + "-nobody";
		LanxinMessageSendResult text = svc.getMessageService().send(LanxinMessage.builder()
				.msgData(MsgData.builder().text(MsgData.TEXT().content("hello").build()).build())
				.userIdList(List.of(staffId, nobody)).build());
		assertEquals(0, text.getErrCode());
		assertNotNull(text.getMsgId());
		// The send still succeeds with errCode 0, and the unknown recipient comes back in
		// invalidStaff rather than as an error.
		assertEquals(List.of(nobody), text.getInvalidStaff());

		LanxinAppCard card = MsgData.APP_CARD().headTitle("审批").bodyTitle("请假申请").isDynamic(true)
				.fields(List.of(new Field("天数", "2"))).links(List.of(new Link("详情", "http://a", "http://b"))).build();
		LanxinMessageSendResult sent = svc.getMessageService().send(LanxinMessage.builder()
				.msgData(MsgData.builder().appCard(card).build()).departmentIdList(List.of(root())).build());
		assertTrue(sent.getInvalidDepartment().isEmpty());
		// The same card object, with its title changed, is sent back as an update keyed by the
		// msgId of the card send.
		card.setBodyTitle("请假申请（已批）");
		svc.getMessageService().update(LanxinMessage.builder().msgId(sent.getMsgId())
				.msgData(MsgData.builder().appCardUpdateMsg(card).build()).build());

		List<String> ids = svc.getMessageService().sendNotification(LanxinNotification.builder().receiverIds(List.of(staffId))
				.msgData(MsgData.builder().text(MsgData.TEXT().content("note").build()).build()).build());
		assertEquals(1, ids.size());
		LanxinNotificationStatusInfo status = new LanxinNotificationStatusInfo();
		status.setUuid("app-1");
		status.setUserId(staffId);
		status.setBaseVersion("1");
		status.setNoDisturb("22:00-08:00");
		// getNotification then returns the no-disturb window stored by this update.
		svc.getMessageService().updateNotification(status);
		assertEquals("22:00-08:00", svc.getMessageService().getNotification(staffId));
		status.setUserId(nobody);
		// For a user the gateway does not know, updateNotification throws, and the error code
		// appears both in getError() and in the message text.
		LanxinErrorException refused = assertThrows(LanxinErrorException.class, () -> svc.getMessageService().updateNotification(status));
		assertEquals(40050, refused.getError().getErrCode());
		assertTrue(refused.getMessage().contains("40050"));

		LanxinMessageRevokeInfo revoke = new LanxinMessageRevokeInfo();
		revoke.setChatType(LanxinConsts.ChatType.ACCOUNT);
		revoke.setMessageIds(List.of(text.getMsgId(), "unknown-msg"));
		// revoke answers per message in the order given: 0 for the text sent above and 10008 for
		// an id that was never sent.
		List<LanxinError> result = svc.getMessageService().revoke(revoke);
		assertEquals(List.of(0, 10008), result.stream().map(LanxinError::getErrCode).collect(Collectors.toList()));
	}

	@Test
	void mediaUploadStreamAndFileDownloadAndInfo(@TempDir Path dir) throws Exception {
		byte[] image = "fake image bytes".getBytes();
		LanxinMediaUploadResult byStream = svc.getMediaService().upload(LanxinConsts.MediaType.IMAGE, "png",
				new ByteArrayInputStream(image));
		assertNotNull(byStream.getCreatedTime());
		File report = Files.write(dir.resolve("report.txt"), "quarterly report".getBytes()).toFile();
		LanxinMediaUploadResult byFile = svc.getMediaService().upload(LanxinConsts.MediaType.IMAGE, report);

		// download writes new files outside the @TempDir, so the finally block below deletes them
		// itself.
		File downloaded = svc.getMediaService().download(byStream.getMediaId());
		File downloaded2 = svc.getMediaService().download(byFile.getMediaId());
		try {
			// Both sides are made canonical, so a tmpdir path with a trailing separator or a
			// symbolic link still compares equal.
			assertEquals(new File(System.getProperty("java.io.tmpdir")).getCanonicalFile(), downloaded.getParentFile().getCanonicalFile());
			// The png argument of the stream upload reappears as the file extension, while the
			// file upload keeps the base name and extension of report.txt.
			assertTrue(downloaded.getName().endsWith(".png"));
			assertArrayEquals(image, Files.readAllBytes(downloaded.toPath()));
			assertTrue(downloaded2.getName().startsWith("report") && downloaded2.getName().endsWith(".txt"));
			assertEquals("quarterly report", Files.readString(downloaded2.toPath()));
		} finally {
			downloaded.delete();
			downloaded2.delete();
		}
		// get describes the media without downloading it, and its path is the fetch endpoint for
		// that id.
		assertEquals("/v1/medias/" + byFile.getMediaId() + "/fetch", svc.getMediaService().get(byFile.getMediaId()).getPath());
	}

	@Test
	void videoConferenceCreateModifyDetailListCancel() throws Exception {
		String host = newStaff("Host", root(), null);
		String guest = newStaff("Guest", root(), null);
		long orgId = Long.parseLong(ORG);
		// Starts one hour, or 3 600 000 ms, from now, so the list window below can be built around
		// a known time.
		long start = System.currentTimeMillis() + 3600_000;
		LanxinMeetingInfo info = new LanxinMeetingInfo();
		info.setOrgId(orgId);
		info.setSubject("周会");
		info.setStartTime(start);
		info.setAutoRecord(0);
		info.setType(0);
		info.setGroupNew(0);
		info.setMaskType(0);
		info.setConfPassword("1234");
		info.setControlPassword("5678");
		info.setMember(List.of(member(host, "Host", "admin"), member(guest, "Guest", "participant")));
		LanxinMeetingCreateResult created = svc.getVideoConferenceService().meetingCreate(info);
		assertNotNull(created.getMeetingNumber());

		// The update needs the meeting id from create and an operator, here the host.
		info.setMid(created.getId());
		info.setOperator(host);
		info.setSubject("周会（改期）");
		assertEquals("周会（改期）", svc.getVideoConferenceService().meetingUpdate(info).getSubject());
		LanxinMeetingDetailInfo detail = svc.getVideoConferenceService().meetingdetail(orgId, host, created.getId());
		assertEquals(created.getId(), detail.getMid());
		assertEquals(created.getMeetingNumber(), detail.getMeetingNumber());
		// The window is one second either side of the start. The person range with the guest's id
		// finds the meeting through the guest's membership.
		List<LanxinMeetingDetailInfo> list = svc.getVideoConferenceService().meetinglist(LanxinMeetingListQuery.builder()
				.orgId(orgId).limit(10).offset(0).startTime(start - 1000).endTime(start + 1000).fetchRange("person")
				.staffId(guest).build());
		assertEquals(List.of(created.getId()), list.stream().map(LanxinMeetingInfo::getMid).collect(Collectors.toList()));
		// Cancelling returns the meeting with the status CANCEL.
		assertEquals(LanxinConsts.MeetingStatus.CANCEL,
				svc.getVideoConferenceService().meetingCancle(orgId, host, created.getId()).getStatus());
	}

	@Test
	void botMessageSystemNoticeAndEventNotification() throws Exception {
		String staffId = newStaff("Bot reader", root(), null);
		LanxinMessageSendResult bot = svc.getBotService().send(LanxinMessage.builder()
				.msgData(MsgData.builder().text(MsgData.TEXT().content("bot says hi").build()).build())
				.userIdList(List.of(staffId)).build());
		assertNotNull(bot.getMsgId());

		LanxinNotice notice = new LanxinNotice();
		notice.setAccountCode("acc-1");
		notice.setContentType(LanxinConsts.ContentType.TEXT);
		notice.setContent("停电通知");
		notice.setTitle("通知");
		notice.setUserType(LanxinConsts.UserType.OPEN_ID);
		notice.setCreateUserId(staffId);
		// The open-user range lists staffId and leaves the second argument null.
		notice.setOpenUserRange(new OpenUser(List.of(staffId), null));
		assertTrue(svc.getNoticeService().send(notice));

		// notificationCreate returns one result per event in order: 0 for the known receiver and
		// 40050 for the unknown one.
		List<LanxinError> status = svc.getEventService().notificationCreate(new LanxinEvents(List.of(event(staffId), event(ORG + "-nobody"))));
		assertEquals(List.of(0, 40050), status.stream().map(LanxinError::getErrCode).collect(Collectors.toList()));
	}

	@Test
	void gatewayErrorComesBackAsLanxinErrorExceptionAndCallbackParses() throws Exception {
		LanxinUser user = svc.getUserService().detail(newStaff("Li Si", root(), "13900000009"));
		// Gives the staff a number other than the one it was created with. The gateway refuses
		// with 40054, and the message equals the text the enum holds for that code.
		user.setMobilePhone(new MobilePhone("+86", "13900000010"));
		LanxinErrorException e = assertThrows(LanxinErrorException.class, () -> svc.getUserService().update(user));
		assertEquals(LanxinErrorMsgEnum.CODE_40054.getCode(), e.getError().getErrCode());
		assertEquals(LanxinErrorMsgEnum.findMsgByCode(40054), e.getError().getErrMsg());
		// For an id with no stored user token, the exception text gives code 500 and says that the
		// refresh token is empty.
		assertEquals("错误: Code=500, Msg=refreshToken为空无法刷新user_token",
				assertThrows(LanxinErrorException.class, () -> svc.getUserToken(ORG + "-nobody", false)).getMessage());

		// fromJson is static and parses without the service, and the version comes back as a long.
		LanxinCallback callback = LanxinCallback.fromJson("{\"random\":\"r1\",\"orgId\":\"" + ORG + "\",\"appId\":\"" + APP_ID
				+ "\",\"events\":[{\"eventType\":\"staff_modify\",\"staffId\":\"s1\",\"version\":3,\"pushData\":{\"title\":\"t\"}}]}");
		assertEquals(APP_ID, callback.getAppId());
		assertEquals("s1", callback.getEvents().get(0).getStaffId());
		assertEquals(3L, callback.getEvents().get(0).getVersion());
		assertEquals("t", callback.getEvents().get(0).getPushData().getTitle());
	}

	private String root() throws LanxinErrorException {
		// Looks up the department named by the virtual root id and returns the id that detail
		// reports for it.
		return svc.getDepartmentService().detail(svc.getVirtualRootDepartId()).getId();
	}

	private String newDepart(String name, String parentId) throws LanxinErrorException {
		LanxinDepart depart = new LanxinDepart();
		depart.setName(name);
		depart.setParentId(parentId);
		// Returns the id the gateway assigns to the new department.
		return svc.getDepartmentService().create(depart);
	}

	private String newStaff(String name, String departId, String phone) throws LanxinErrorException {
		return svc.getUserService().create(user(name, departId, phone));
	}

	private LanxinUser user(String name, String departId, String phone) {
		Department department = new Department();
		department.setId(departId);
		// Every staff built by this helper has exactly one department, with order number 1.
		department.setOrderNumber(1);
		LanxinUser user = new LanxinUser();
		user.setOrgId(ORG);
		user.setName(name);
		user.setDepartments(List.of(department));
		// A null phone leaves the mobile phone null.
		user.setMobilePhone(phone == null ? null : new MobilePhone("+86", phone));
		return user;
	}

	private static List<String> ids(List<LanxinDepart> departs) {
		return departs.stream().map(LanxinDepart::getId).collect(Collectors.toList());
	}

	private static Member member(String staffId, String name, String role) {
		Member member = new Member();
		member.setStaffId(staffId);
		member.setEmployeeName(name);
		member.setRole(role);
		// extAttr is set to an empty JSON object.
		member.setExtAttr("{}");
		return member;
	}

	private static Event event(String receiverId) {
		Event event = new Event();
		event.setReceiverIds(List.of(receiverId));
		event.setEventType(LanxinConsts.EventType.APP_CHANGES);
		event.setChannelType(LanxinConsts.ChannelType.NOTIFY_PUSH);
		// A random id in eventData gives each event distinct data.
		event.setEventData("{\"id\":\"" + UUID.randomUUID() + "\"}");
		return event;
	}
}
