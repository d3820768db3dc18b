package com.zalmevel.emobile.module.hrm;

import static org.junit.jupiter.api.Assertions.*;

import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.core.util.ConfigDataCacheUtil;
import com.zalmevel.emobile.core.util.CustomBaseSettingUtils;
import com.zalmevel.emobile.core.util.HrmCacheUtil;
import com.zalmevel.emobile.core.util.HrmIdConvertUtils;
import com.zalmevel.emobile.core.util.VersionUtil;
import com.zalmevel.emobile.module.hrm.dao.HrmUserDao;
import com.zalmevel.emobile.module.hrm.entity.HrmDeptEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmUserEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmUserSyncStateEntity;
import com.zalmevel.emobile.module.hrm.service.HrmDeptService;
import com.zalmevel.emobile.module.hrm.service.HrmTagService;
import com.zalmevel.emobile.module.hrm.service.HrmUserService;
import com.zalmevel.emobile.module.hrm.service.HrmUserSyncService;
import com.zalmevel.emobile.module.hrm.vo.AttrVo;
import com.zalmevel.emobile.module.hrm.vo.DefaultTenantHrmUserVo;
import com.zalmevel.emobile.module.hrm.vo.HrmDeptVo;
import com.zalmevel.emobile.module.msg.service.MsgGroupDeptService;
import com.zalmevel.emobile.module.msg.util.MsgApiUtils;
import com.zalmevel.emobile.module.msg.util.MsgApiUtilsTest;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.service.SysLangDataService;
import com.zalmevel.emobile.module.sys.vo.SysLangDataVo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import stubs.ImServerStub;

/**
 * 通讯录：部门、人员、标签与可见范围、缓存
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class HrmAddressBookTest {

	@Resource
	private HrmDeptService hrmDeptService;
	@Resource
	private HrmUserService hrmUserService;
	@Resource
	private HrmTagService hrmTagService;
	@Resource
	private HrmUserSyncService hrmUserSyncService;
	@Resource
	private SysLangDataService sysLangDataService;
	@Resource
	private HrmUserDao hrmUserDao;
	@Resource
	private MsgGroupDeptService msgGroupDeptService;
	@Resource
	private JdbcTemplate jdbc;

	static ImServerStub im;

	@BeforeAll
	static void startIm() throws Exception {
		im = ImServerStub.start(0, "emkey", "emsecret");
	}

	@AfterAll
	static void stopIm() {
		im.stop();
	}

	private void setConfig(String tag, String value) {
		jdbc.update("delete from em_sys_config_data where data_tag = ?", tag);
		if (value != null) {
			jdbc.update("insert into em_sys_config_data (id, data_tag, data_value) values (?, ?, ?)", IdUtils.getUuidByJdk(), tag, value);
		}
		ConfigDataCacheUtil.getSysConfigDataForNoEhcache();
	}

	private final SysBaseUserEntity admin = admin();

	private static SysBaseUserEntity admin() {
		SysBaseUserEntity u = new SysBaseUserEntity();
		u.setId("1");
		u.setUserName("sysadmin");
		u.setTenantId("1");
		return u;
	}

	private HrmDeptEntity dept(String name, Long parentId) throws Exception {
		HrmDeptEntity d = new HrmDeptEntity();
		d.setDeptId(0L);
		d.setDeptName(name + IdUtils.getUuidByJdk().substring(0, 6));
		d.setParentId(parentId);
		d.setTenantId("1");
		assertEquals(0, hrmDeptService.createDept2DbService(d, null, admin, "127.0.0.1").getErrorCode());
		return d;
	}

	private HrmDeptVo move(HrmDeptEntity d, String name, Long parentId) {
		HrmDeptVo vo = new HrmDeptVo();
		vo.setId(d.getDeptId());
		vo.setName(name);
		vo.setParentid(parentId);
		return vo;
	}

	private DefaultTenantHrmUserVo userVo(String name, HrmDeptEntity... depts) {
		DefaultTenantHrmUserVo vo = new DefaultTenantHrmUserVo();
		vo.setName(name);
		vo.setUserid("u" + IdUtils.getUuidByJdk());
		vo.setLoginid(vo.getUserid());
		vo.setMobile("139" + System.nanoTime() % 100000000);
		vo.setGender(1);
		vo.setEnable(1);
		vo.setDepartment(Arrays.stream(depts).map(HrmDeptEntity::getDeptId).toArray(Long[]::new));
		vo.setOrder(new Double[] { 5.0 });
		return vo;
	}

	private String createUser(DefaultTenantHrmUserVo vo) throws Exception {
		R r = hrmUserService.createDefaultTenantHrmUser2DbService(vo, admin, "127.0.0.1", 1, "oa1");
		assertEquals(0, r.getErrorCode(), r.getErrorMsg());
		return (String) r.get("id");
	}

	@Test
	public void departmentsCreateRenameMoveDeleteAndConvert() throws Exception {
		HrmDeptEntity a = dept("A", 1L), b = dept("B", a.getDeptId()), c = dept("C", b.getDeptId());
		// 生成的openid和id回写
		assertTrue(a.getDeptId() > 1 && a.getId().length() == 32);
		assertEquals(",0,1," + a.getDeptId() + "," + b.getDeptId() + ",", c.getAllParentIds());
		assertEquals("上级部门不存在", hrmDeptService.createDept2DbService(noParentDept(), null, admin, "").getErrorMsg());

		assertEquals(0, hrmDeptService.updateDept2DbService(a, move(a, "A-renamed", null), admin, "").getErrorCode());
		assertEquals("A-renamed", HrmIdConvertUtils.deptId2Name(a.getId(), true));
		assertEquals(1, jdbc.queryForObject("select count(*) from em_log_manage where type3 = 212 and datainfo like ?", Integer.class,
				"A-renamed(" + a.getDeptId() + ")%"));
		// 移到自己的下级下被拒绝
		assertNotEquals(0, hrmDeptService.updateDept2DbService(a, move(a, null, c.getDeptId()), admin, "").getErrorCode());
		assertEquals(0, hrmDeptService.updateDept2DbService(b, move(b, null, 1L), admin, "").getErrorCode());
		assertEquals(",0,1," + b.getDeptId() + ",", HrmCacheUtil.getDeptCacheById(c.getId(), true).getAllParentIds());

		assertEquals(c.getId(), HrmIdConvertUtils.deptOpenId2Id(c.getDeptId(), "1", true));
		assertEquals(Arrays.asList(a.getDeptId(), b.getDeptId()), HrmIdConvertUtils.batchDeptId2OpenId(Arrays.asList(a.getId(), b.getId()), true));
		assertEquals(Arrays.asList(b.getId()), HrmIdConvertUtils.batchDeptOpenId2Id(Arrays.asList(b.getDeptId() + "", "x"), "1", true));
		List<Map<String, Object>> names = hrmDeptService.getDeptIdAndNameListByIds(Arrays.asList(a.getId()), "1");
		assertEquals(a.getDeptId(), ((Number) names.get(0).get("id")).longValue());
		assertEquals("A-renamed", names.get(0).get("name"));
		assertEquals(Arrays.asList(b.getDeptId()), hrmDeptService.getRootDeptFromDeptDataIdList(Arrays.asList(c.getId(), b.getId()), "1"));

		String u = createUser(userVo("dept-user", c));
		assertEquals(0, hrmDeptService.deleteDept2DbService(b, admin, "", false).getErrorCode());
		assertNull(HrmIdConvertUtils.deptOpenId2Id(c.getDeptId(), "1", true));
		assertEquals("", HrmIdConvertUtils.deptId2Name(c.getId(), true));
		assertTrue(HrmCacheUtil.getMyDeptDataIdCache(u, "1", true).isEmpty());
		assertNotNull(HrmIdConvertUtils.deptOpenId2Id(a.getDeptId(), "1", true));
	}

	private HrmDeptEntity noParentDept() {
		HrmDeptEntity d = new HrmDeptEntity();
		d.setDeptName("orphan");
		d.setParentId(-99L);
		d.setTenantId("1");
		return d;
	}

	@Test
	public void usersCreateUpdateDisableDeleteAndLeaver() throws Exception {
		String tag = "t" + IdUtils.getUuidByJdk().substring(0, 8);
		jdbc.update("insert into em_hrm_user_attr (id, attr_tag, attr_name, status, tenant_id) values (?, ?, 'n', 1, '1')", IdUtils.getUuidByJdk(), tag);
		HrmDeptEntity d = dept("U", 1L);
		DefaultTenantHrmUserVo vo = userVo("张三", d);
		vo.setCompany_id(d.getId());
		vo.setPosition("dev");
		AttrVo attr = new AttrVo();
		attr.setTag(tag);
		attr.setValue("v1");
		vo.setExtattr(Collections.singletonMap("attrs", Arrays.asList(attr)));
		SysLangDataVo en = new SysLangDataVo();
		en.setLang_tag("en");
		en.setSet_value("Zhang San");
		vo.setLang_data(Arrays.asList(en));
		vo.setManager_id("m1");
		String id = createUser(vo);

		HrmUserEntity user = HrmCacheUtil.getUserCacheById(id, false);
		assertEquals(vo.getUserid(), user.getUserId());
		assertEquals(d.getId(), user.getCompanyId());
		assertEquals("zhangsan", user.getNameFullPingyin());
		assertEquals(Arrays.asList(d.getId()), HrmCacheUtil.getMyDeptDataIdCache(id, "1", true));
		assertEquals("v1", HrmCacheUtil.getHrmUserExattr(id, "1", true).get(0).get("attr_value"));
		assertEquals("Zhang San", sysLangDataService.getSetValueByDataIdAndLangTag(user.getBaseUserId(), "em_sys_base_user:user_name", "1", "en", ""));
		assertEquals(vo.getUserid(), jdbc.queryForObject("select login_id from em_sys_base_user where id = ?", String.class, user.getBaseUserId()));
		assertEquals(id, HrmCacheUtil.getUserCacheByBaseUserId(user.getBaseUserId(), "1", true).getId());
		assertEquals(Arrays.asList(id), HrmIdConvertUtils.batchUserOpenId2Id(Arrays.asList(vo.getUserid()), "1", true));
		assertEquals(Arrays.asList(user.getBaseUserId()), HrmIdConvertUtils.batchUserId2BaseUserId(Arrays.asList(id), true));
		assertEquals(vo.getUserid(), hrmUserService.getUserIdAndNameListByIds(Arrays.asList(id), "1").get(0).get("id"));
		assertEquals(id, hrmUserDao.isExistUserBySycnField(vo.getMobile(), 3, "1").get(0).getId());
		// 账号重复不新增
		assertNotEquals(0, hrmUserService.createDefaultTenantHrmUser2DbService(vo, admin, "", 1, "oa").getErrorCode());

		// 修改：manager_id为null不改，""清空；未传的文字字段清空
		DefaultTenantHrmUserVo upd = userVo("张三丰", d);
		upd.setId(id);
		upd.setUserid(vo.getUserid());
		upd.setManager_id(null);
		assertEquals(0, hrmUserService.updateDefaultTenantHrmUser2DbService(upd, admin, "").getErrorCode());
		user = HrmCacheUtil.getUserCacheById(id, true);
		assertEquals("张三丰", user.getUserName());
		assertEquals("m1", user.getManagerId());
		assertEquals("", user.getPosition());
		upd.setManager_id("");
		hrmUserService.updateDefaultTenantHrmUser2DbService(upd, admin, "");
		assertEquals("", HrmCacheUtil.getUserCacheById(id, true).getManagerId());
		HrmUserEntity main = new HrmUserEntity();
		main.setId(id);
		main.setMainId("");
		main.setManagerId("m2");
		hrmUserService.update(main);
		assertEquals("m2", HrmCacheUtil.getUserCacheById(id, true).getManagerId());
		assertEquals("", HrmCacheUtil.getUserCacheById(id, true).getMainId());

		// 离职人员不新增
		DefaultTenantHrmUserVo leaver = userVo("离职", d);
		leaver.setEnable(3);
		R r = hrmUserService.createDefaultTenantHrmUser2DbService(leaver, admin, "", 1, "oa2");
		assertEquals(0, r.getErrorCode());
		assertNull(r.get("id"));
		assertNull(HrmCacheUtil.getUserCacheByOpenId(leaver.getUserid(), "1", false));

		hrmUserService.setBatchStatus2DbService(Arrays.asList(id), 2, admin, "");
		assertEquals(2, HrmCacheUtil.getUserCacheById(id, true).getStatus());
		assertEquals(2, jdbc.queryForObject("select status from em_sys_base_user where id = ?", Integer.class, user.getBaseUserId()));
		hrmUserService.deleteBatchHrmUser2DbService(Arrays.asList(id), admin, "");
		assertEquals(3, HrmCacheUtil.getUserCacheById(id, true).getStatus());
		assertFalse(HrmCacheUtil.getDeptUserDataIdListByDeptId(d.getId(), "1", true).contains(id));
		assertNull(HrmIdConvertUtils.batchUserOpenId2Id(Arrays.asList(vo.getUserid()), "1", true).stream().findFirst().orElse(null));
	}

	@Test
	public void tagAndDeptOrPartyViews() throws Exception {
		HrmDeptEntity p = dept("P", 1L), q = dept("Q", p.getDeptId()), other = dept("O", 1L);
		HrmUserEntity user = HrmCacheUtil.getUserCacheById(createUser(userVo("viewer", q)), true);
		int tagOpenId = (int) (System.nanoTime() % 1000000000);
		String tagId = IdUtils.getUuidByJdk();
		jdbc.update("insert into em_hrm_tag (id, tag_id, tag_name, status, tenant_id) values (?, ?, 'tg', 1, '1')", tagId, tagOpenId);
		assertFalse(hrmTagService.judgeHrmUserInTagView(user, tagId));
		jdbc.update("insert into em_hrm_tag_data (tag_id, hrm_data_type, hrm_data_id, tenant_id) values (?, 2, ?, '1')", tagId, other.getId());
		assertFalse(hrmTagService.judgeHrmUserInTagView(user, tagId));
		jdbc.update("insert into em_hrm_tag_data (tag_id, hrm_data_type, hrm_data_id, tenant_id) values (?, 2, ?, '1')", tagId, p.getId());
		assertTrue(hrmTagService.judgeHrmUserInTagView(user, tagId));
		assertEquals(tagId, HrmCacheUtil.getTagCacheByOpenId(tagOpenId, "1", true).getId());
		assertEquals(Arrays.asList(tagId), HrmIdConvertUtils.batchTagOpenId2Id(Arrays.asList(tagOpenId + ""), "1", true));
		assertEquals("tg", hrmTagService.getTagIdAndNameListByIds(Arrays.asList(tagId), "1").get(0).get("name"));
		// 保活标签内的人员客户端令牌10年有效
		SysBaseUserEntity base = new SysBaseUserEntity();
		base.setId(user.getBaseUserId());
		try {
			setConfig("emobile.keepalive.tag", tagOpenId + "");
			assertEquals(3600L * 24 * 365 * 10, CustomBaseSettingUtils.getClientAccessTokenExpire(base));
		} finally {
			setConfig("emobile.keepalive.tag", null);
		}

		// 部门只含本部门，范围(party)含下级部门
		assertFalse(hrmDeptService.judgeHrmUserInDeptOrPartyView(user, Set.of(p.getId()), null));
		assertTrue(hrmDeptService.judgeHrmUserInDeptOrPartyView(user, Set.of(q.getId()), null));
		assertTrue(hrmDeptService.judgeHrmUserInDeptOrPartyView(user, null, Set.of(p.getId())));
		assertFalse(hrmDeptService.judgeHrmUserInDeptOrPartyView(user, Set.of(other.getId()), Set.of(other.getId())));
	}

	@Test
	public void cachesFollowChangesAndVersionClear() throws Exception {
		HrmDeptEntity p = dept("CP", 1L), d = dept("CD", p.getDeptId()), e = dept("CE", p.getDeptId());
		assertEquals(Arrays.asList(d.getId(), e.getId()), HrmCacheUtil.getDeptDataIdListByParentId(p.getDeptId(), "1", true));
		DefaultTenantHrmUserVo vo = userVo("mover", d);
		String id = createUser(vo);
		assertEquals(Arrays.asList(d.getId()), HrmCacheUtil.getMyDeptDataIdCache(id, "1", true));
		assertEquals(Arrays.asList(id), HrmCacheUtil.getDeptUserDataIdListByDeptId(d.getId(), "1", true));

		vo.setId(id);
		vo.setDepartment(new Long[] { e.getDeptId() });
		hrmUserService.updateDefaultTenantHrmUser2DbService(vo, admin, "");
		assertEquals(Arrays.asList(e.getId()), HrmCacheUtil.getMyDeptDataIdCache(id, "1", true));
		assertTrue(HrmCacheUtil.getDeptUserDataIdListByDeptId(d.getId(), "1", true).isEmpty());
		assertEquals(Arrays.asList(id), HrmCacheUtil.getDeptUserDataIdListByDeptId(e.getId(), "1", true));
		HrmDeptEntity f = dept("CF", p.getDeptId());
		assertTrue(HrmCacheUtil.getDeptDataIdListByParentId(p.getDeptId(), "1", true).contains(f.getId()));

		// 绕过服务改库：缓存不变，clearHrmListVersion后重新读取
		String version = VersionUtil.getHrmListVersion("1", "1");
		jdbc.update("insert into em_hrm_dept_user (hrm_dept_id, hrm_user_id, status, showorder, tenant_id) values (?, ?, 1, 1, '1')", d.getId(), id);
		jdbc.update("update em_hrm_dept set dept_name = 'x' where id = ?", d.getId());
		assertEquals(1, HrmCacheUtil.getMyDeptDataIdCache(id, "1", true).size());
		assertTrue(HrmCacheUtil.getDeptUserDataIdListByDeptId(d.getId(), "1", true).isEmpty());
		Thread.sleep(2);
		VersionUtil.clearHrmListVersion("1", "1");
		assertNotEquals(version, VersionUtil.getHrmListVersion("1", "1"));
		assertEquals(2, HrmCacheUtil.getMyDeptDataIdCache(id, "1", true).size());
		assertEquals(Arrays.asList(id), HrmCacheUtil.getDeptUserDataIdListByDeptId(d.getId(), "1", true));
		assertEquals("x", HrmCacheUtil.getDeptListByParentId(null, p.getDeptId(), "1").get(0).getDeptName());
	}

	@Test
	public void syncStateAndAccounts() throws Exception {
		String tenant = "t" + IdUtils.getUuidByJdk().substring(0, 10);
		assertNull(hrmUserSyncService.getHrmSyncStateByTenantId(tenant));
		HrmUserSyncStateEntity state = new HrmUserSyncStateEntity();
		state.setTenantId(tenant);
		state.setStatus(2);
		hrmUserSyncService.insertSyncState(state);
		hrmUserSyncService.updateSyncState(tenant, 3);
		// 每次同步都会插入状态，租户只保留一行
		hrmUserSyncService.insertSyncState(state);
		assertEquals(2, hrmUserSyncService.getHrmSyncStateByTenantId(tenant));
		hrmUserSyncService.updateSyncState(tenant, 3);
		assertEquals(3, hrmUserSyncService.getHrmSyncStateByTenantId(tenant));
	}

	private List<String> groupMembers(HrmDeptEntity d) {
		List<String> members = new java.util.ArrayList<String>();
		MsgApiUtils.getMsgGroupInfoByIds("", "hrmdept_" + d.getId(), 1).path("data").forEach(g -> g.path("members").forEach(m -> members.add(m.asText())));
		return members.stream().sorted().collect(Collectors.toList());
	}

	@Test
	public void deptGroupsFollowUsersAndDeletion() throws Exception {
		MsgApiUtilsTest.useIm(im, 1, "emsecret");
		HrmDeptEntity d1 = dept("G1", 1L), d2 = dept("G2", 1L);
		HrmUserEntity u1 = HrmCacheUtil.getUserCacheById(createUser(userVo("g-u1", d1)), true);
		DefaultTenantHrmUserVo vo2 = userVo("g-u2", d1);
		HrmUserEntity u2 = HrmCacheUtil.getUserCacheById(createUser(vo2), true);
		List<String> both = Arrays.asList(u1.getBaseUserId(), u2.getBaseUserId()).stream().sorted().collect(Collectors.toList());
		// 未开启部门群时不建群
		msgGroupDeptService.hrmDeptUpdateBatch(Arrays.asList(d1));
		assertTrue(groupMembers(d1).isEmpty());
		try {
			setConfig("emobile.hrm.group.dept", "1");
			msgGroupDeptService.hrmDeptUpdateBatch(Arrays.asList(d1, null, d1));
			assertEquals(both, groupMembers(d1));

			vo2.setId(u2.getId());
			vo2.setDepartment(new Long[] { d2.getDeptId() });
			hrmUserService.updateDefaultTenantHrmUser2DbService(vo2, admin, "");
			msgGroupDeptService.hrmUserUpdate(u2);
			assertEquals(Arrays.asList(u1.getBaseUserId()), groupMembers(d1));
			assertEquals(Arrays.asList(u2.getBaseUserId()), groupMembers(d2));

			// 次账号不在部门群
			HrmUserEntity sub = new HrmUserEntity();
			sub.setId(u1.getId());
			sub.setMainId(u2.getId());
			hrmUserService.update(sub);
			msgGroupDeptService.hrmSubUserUpdate(sub);
			assertTrue(groupMembers(d1).isEmpty());

			msgGroupDeptService.hrmDeptDelete(d2.getId(), "1");
			assertTrue(groupMembers(d2).isEmpty());
		} finally {
			setConfig("emobile.hrm.group.dept", null);
		}
	}
}
