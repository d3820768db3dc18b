package com.zalmevel.emobile.module.hrm.scheduling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.core.util.ConfigDataCacheUtil;
import com.zalmevel.emobile.core.util.HrmCacheUtil;
import com.zalmevel.emobile.core.util.cache.AuthCacheUtils;
import com.zalmevel.emobile.module.integrate.entity.IntegrateOutsysInfoEntity;
import com.zalmevel.emobile.module.integrate.service.IntegrateOutsysInfoService;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.plugin.quartz.TaskUtils;
import com.zalmevel.emobile.plugin.quartz.entity.TaskEntity;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.IntFunction;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.quartz.Scheduler;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import stubs.EcologyServer;

/**
 * 三个通讯录同步任务对OA替身：任务行启动与手动启动、更新/移动/禁用/删除、删除阀值、分页、逐层同步、运行中保护
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class HrmSyncTasksTest {

	static EcologyServer oa;

	@Resource
	private JdbcTemplate jdbc;
	@Resource
	private IntegrateOutsysInfoService outsysInfoService;
	@Resource
	private Scheduler scheduler;

	/** OA ids of this test: base + n */
	private int base;
	private String outsysId;

	@BeforeAll
	static void startOa() throws Exception {
		oa = EcologyServer.start(0);
		EcologyServer.APPS.put("em", "secret");
	}

	@AfterAll
	static void stopOa() {
		oa.stop();
	}

	@BeforeEach
	void setUp() {
		base = (new Random().nextInt(800000) + 100000) * 100;
		outsysId = IdUtils.getUuidByJdk();
		jdbc.update("insert into em_integrate_outsys_info (id, tenant_id, status, sys_name, sys_type, sys_url, app_id, app_secret)"
				+ " values (?, '1', 1, 'OA', '1', ?, 'em', 'secret')", outsysId, "http://127.0.0.1:" + oa.port() + "/");
		jdbc.update("replace into em_hrm_user_sync_state (tenant_id, status) values ('1', 3)");
		EcologyServer.clear();
		// 总部 > 分部；总部下 部门11 > 部门12；101上级，102在部门12（上级101），103为102的次账号，104
		EcologyServer.put("company", "ID", id(1), "Name", "总部" + base);
		EcologyServer.put("company", "ID", id(2), "Name", "分部" + base, "supSubCompanyID", id(1));
		EcologyServer.put("department", "ID", id(11), "Name", "研发" + base, "SubCompanyID", id(1));
		EcologyServer.put("department", "ID", id(12), "Name", "测试" + base, "SubCompanyID", id(1), "supDepartmentID", id(11));
		user(101, 11, "", "");
		user(102, 12, id(101), "");
		user(103, 12, "", id(102));
		user(104, 11, "", "");
	}

	private String id(int n) {
		return String.valueOf(base + n);
	}

	private void user(int n, int dept, String manager, String main) {
		EcologyServer.put("user", "ID", id(n), "Name", "人员" + id(n), "loginid", "u" + id(n), "mobile", "1" + id(n),
				"SubCompanyID", id(1), "DepartmentID", id(dept), "managerID", manager, "mainid", main);
	}

	private Map<String, Object> runManual(Runnable task) {
		task.run();
		return AuthCacheUtils.getSyncProgressCache("1");
	}

	private SysBaseUserEntity admin() {
		SysBaseUserEntity u = new SysBaseUserEntity();
		u.setId("1");
		u.setUserName("sysadmin");
		u.setTenantId("1");
		return u;
	}

	private IntegrateOutsysInfoEntity outsys() {
		return outsysInfoService.queryObject(outsysId);
	}

	private HrmSyncTask sync(int delType) {
		return new HrmSyncTask(outsys(), null, 1, 1, 1, 1, delType, 0, 0, 1, null, "1", admin(), "127.0.0.1");
	}

	private HrmPageSyncTask pageSync(int delType) {
		return new HrmPageSyncTask(outsys(), null, 1, 1, 1, 1, delType, 0, 0, 1, null, "1", admin(), "127.0.0.1");
	}

	private Integer syncState() {
		return jdbc.queryForObject("select status from em_hrm_user_sync_state where tenant_id = '1'", Integer.class);
	}

	/** local HRM user of an OA user of this system */
	private Map<String, Object> localUser(int n) {
		return jdbc.queryForMap("select u.* from em_hrm_user u join em_hrm_user_account a on a.hrm_user_id = u.id"
				+ " where a.outsys_id = ? and a.outsys_user_id = ?", outsysId, id(n));
	}

	private Object deptCol(String id, String column) {
		return jdbc.queryForObject("select " + column + " from em_hrm_dept where id = ?", Object.class, id);
	}

	private String localDept(int n) {
		return jdbc.queryForObject("select id from em_hrm_dept where outsys_id = ? and outsys_dept_id = ? and status != 3",
				String.class, outsysId, id(n));
	}

	private List<String> deptsOf(Map<String, ?> user) {
		return jdbc.queryForList("select hrm_dept_id from em_hrm_dept_user where hrm_user_id = ?", String.class, user.get("id"));
	}

	/** a sync set (none when delType is null) and an enabled task row for the class; waits for the scheduled run to end */
	private Map<String, Object> scheduled(Class<?> cls, Integer delType) throws Exception {
		String taskId = IdUtils.getUuidByJdk();
		if (delType != null) {
			jdbc.update("insert into em_hrm_user_sync_set (id, task_id, outsys_id, baseid_type, userid_field, match_user_field,"
					+ " match_outsys_field, user_del_type, isalluser, isexternal, dept_sync_type, status, tenant_id)"
					+ " values (?, ?, ?, 1, 1, 1, 1, ?, 0, 0, 1, 1, '1')", IdUtils.getUuidByJdk(), taskId, outsysId, delType);
		}
		TaskEntity task = new TaskEntity();
		task.setId(taskId);
		task.setClassName(cls.getName());
		task.setCycle(3600000);
		task.setEnabled(1);
		task.setStatus(1);
		task.setStartTime(new Date());
		task.setTenantId("1");
		AuthCacheUtils.makeSyncProgressCache("1", null);
		TaskUtils.addTask(task);
		Map<String, Object> p = null;
		for (int i = 0; i < 150 && (p == null || (Double) p.get("progress") >= 0 && (Double) p.get("progress") < 100
				|| scheduler.getCurrentlyExecutingJobs().stream().anyMatch(c -> c.getJobDetail().getKey().getName().equals(taskId))); i++) {
			Thread.sleep(200);
			p = AuthCacheUtils.getSyncProgressCache("1");
		}
		task.setEnabled(0);
		TaskUtils.updateTask(task);
		return p;
	}

	private void config(String tag, String value) {
		if (value == null) {
			jdbc.update("delete from em_sys_config_data where data_tag = ?", tag);
		} else {
			jdbc.update("replace into em_sys_config_data (id, data_tag, data_value) values (?, ?, ?)", IdUtils.getUuidByJdk(), tag, value);
		}
		ConfigDataCacheUtil.getSysConfigDataForNoEhcache();
	}

	@Test
	void syncTaskBuildsTreeThenUpdatesMovesDisablesAndDeletesWithinLimit() throws Exception {
		Map<String, Object> progress = scheduled(HrmSyncTask.class, 1);
		assertEquals(100.0, progress.get("progress"), String.valueOf(progress));
		// 唯一顶级分部对应本地部门1，其下分部和部门在部门1下，部门12在部门11下
		String d11 = localDept(11);
		String d12 = localDept(12);
		Map<String, Object> u101 = localUser(101);
		Map<String, Object> u102 = localUser(102);
		assertEquals(1L, deptCol(localDept(2), "parent_id"));
		assertEquals(deptCol(d11, "dept_id"), deptCol(d12, "parent_id"));
		assertEquals(List.of(d12), deptsOf(u102));
		assertEquals(u101.get("id"), u102.get("manager_id"));
		assertEquals(u102.get("id"), localUser(103).get("main_id"));

		EcologyServer.put("department", "ID", id(12), "Name", "测试改名" + base);
		EcologyServer.put("user", "ID", id(102), "DepartmentID", id(11));
		EcologyServer.remove("user", id(104));
		progress = runManual(sync(1));
		assertEquals(100.0, progress.get("progress"), String.valueOf(progress));
		assertEquals("测试改名" + base, deptCol(d12, "dept_name"));
		assertEquals(List.of(d11), deptsOf(localUser(102)));
		assertEquals(2, localUser(104).get("status"));

		// 删除方式：超过阀值时停止且不删除，阀值内删除
		EcologyServer.remove("user", id(101));
		try {
			config("emobile.hrm.user.delete.limit", "1");
			progress = runManual(sync(2));
			assertEquals(-1.0, progress.get("progress"));
			assertTrue(((String) progress.get("errmsg")).contains("人员删除数量[2]大于警示阀值[1]"), String.valueOf(progress));
			assertEquals(1, localUser(101).get("status"));
			config("emobile.hrm.user.delete.limit", "10");
			assertEquals(100.0, runManual(sync(2)).get("progress"));
			assertEquals(3, localUser(101).get("status"));
			assertEquals(3, localUser(104).get("status"));
		} finally {
			config("emobile.hrm.user.delete.limit", null);
		}
	}

	@Test
	void pageSyncTaskReadsUsersPageByPageWithShortLastPage() throws Exception {
		try {
			// 4个账号每页3个：第2页只有1个，少于页数2
			config("emobile.hrm.sync.pagesize", "3");
			Map<String, Object> progress = scheduled(HrmPageSyncTask.class, 1);
			assertEquals(100.0, progress.get("progress"), String.valueOf(progress));
			assertEquals(List.of(localDept(11)), deptsOf(localUser(104)));
			assertEquals(localUser(102).get("id"), localUser(103).get("main_id"));
			assertEquals(localUser(101).get("id"), localUser(102).get("manager_id"));

			EcologyServer.put("user", "ID", id(102), "DepartmentID", id(11), "Name", "改名" + base);
			EcologyServer.remove("user", id(101));
			progress = runManual(new HrmPageSyncTask(outsys(), null, 1, 1, 1, 1, 1, 0, 0, 1, null, "1", admin(), "127.0.0.1"));
			assertEquals(100.0, progress.get("progress"), String.valueOf(progress));
			assertEquals("改名" + base, localUser(102).get("user_name"));
			assertEquals(List.of(localDept(11)), deptsOf(localUser(102)));
			assertEquals(2, localUser(101).get("status"));
		} finally {
			config("emobile.hrm.sync.pagesize", null);
		}
	}

	@Test
	void layerSyncTaskUsesOaIdsAndRemovesWhatOaNoLongerLists() throws Exception {
		// 非数字id的部门记为失败，不中断同步
		EcologyServer.put("department", "ID", "x" + base, "Name", "非数字" + base, "SubCompanyID", id(1));
		Map<String, Object> progress = scheduled(HrmLayerSyncTask.class, 1);
		assertEquals(100.0, progress.get("progress"), String.valueOf(progress));
		// 分部id为"1"+OA id，部门为"2"+OA id，人员id即OA id
		assertEquals(0L, deptCol("1" + id(1), "parent_id"));
		assertEquals(Long.valueOf("1" + id(1)), deptCol("2" + id(11), "parent_id"));
		assertEquals(Long.valueOf("2" + id(11)), deptCol("2" + id(12), "parent_id"));
		assertEquals(List.of("2" + id(12)), deptsOf(Map.of("id", id(102))));
		assertEquals(id(101), jdbc.queryForObject("select manager_id from em_hrm_user where id = ?", String.class, id(102)));

		EcologyServer.put("user", "ID", id(102), "DepartmentID", id(11));
		EcologyServer.put("user", "ID", id(103), "DepartmentID", id(11));
		EcologyServer.remove("department", id(12));
		EcologyServer.remove("user", id(104));
		progress = runManual(new HrmLayerSyncTask(outsys(), null, 1, 1, 1, 1, 1, 0, 0, 1, null, "1", admin(), "127.0.0.1"));
		assertEquals(100.0, progress.get("progress"), String.valueOf(progress));
		assertEquals(3, deptCol("2" + id(12), "status"));
		assertEquals(List.of("2" + id(11)), deptsOf(Map.of("id", id(102))));
		assertEquals(2, jdbc.queryForObject("select status from em_hrm_user where id = ?", Integer.class, id(104)));

		// 本地也在分部下的101调到新部门：两处都不再列出，但仍在OA中，不被禁用
		jdbc.update("insert into em_hrm_dept_user (hrm_dept_id, hrm_user_id, status, showorder, tenant_id) values (?, ?, 1, 0, '1')",
				"1" + id(1), id(101));
		HrmCacheUtil.clearDeptUserCache("1" + id(1));
		EcologyServer.put("department", "ID", id(13), "Name", "新部门" + base, "SubCompanyID", id(1));
		EcologyServer.put("user", "ID", id(101), "DepartmentID", id(13));
		progress = runManual(new HrmLayerSyncTask(outsys(), null, 1, 1, 1, 1, 1, 0, 0, 1, null, "1", admin(), "127.0.0.1"));
		assertEquals(100.0, progress.get("progress"), String.valueOf(progress));
		assertEquals(1, jdbc.queryForObject("select status from em_hrm_user where id = ?", Integer.class, id(101)));
	}

	@Test
	void deleteModeKeepsDisabledUserBackInOa() throws Exception {
		// 删除方式：此前禁用、现又在OA中的104恢复启用而不删除，离开OA的n被删除
		int n = 110;
		for (IntFunction<Runnable> task : List.<IntFunction<Runnable>>of(this::sync, this::pageSync)) {
			user(n, 11, "", "");
			runManual(task.apply(1));
			EcologyServer.remove("user", id(104));
			runManual(task.apply(1));
			assertEquals(2, localUser(104).get("status"));
			user(104, 11, "", "");
			EcologyServer.remove("user", id(n));
			assertEquals(100.0, runManual(task.apply(2)).get("progress"));
			assertEquals(3, localUser(n++).get("status"));
			assertEquals(1, localUser(104).get("status"));
		}
	}

	@Test
	void scheduledTaskWithoutSyncSettingStopsAtOnce() throws Exception {
		// 任务的同步设置不存在时就此结束，不改同步状态
		jdbc.update("replace into em_hrm_user_sync_state (tenant_id, status) values ('1', 1)");
		for (Class<?> cls : List.of(HrmSyncTask.class, HrmPageSyncTask.class, HrmLayerSyncTask.class)) {
			assertEquals("同步配置信息不存在或已删除", scheduled(cls, null).get("errmsg"), cls.getSimpleName());
			assertEquals(1, syncState());
		}
	}

	@Test
	void runGuardStopsSecondRunAndLogsStartAndEnd() throws Exception {
		jdbc.update("replace into em_hrm_user_sync_state (tenant_id, status) values ('1', 2)");
		Map<String, Object> progress = runManual(sync(1));
		assertEquals(-1.0, progress.get("progress"));
		assertEquals("存在同步任务，本次任务终止", progress.get("errmsg"));
		List<String> logs = jdbc.queryForList("select datainfo from em_log_manage where type3 = 2126 and params like ?"
				, String.class, "%" + outsysId + "%");
		assertEquals(Set.of("开始通讯录数据同步", "同步结束，存在同步任务，本次任务终止,同步进度百分比：-1.0"), new HashSet<>(logs));
		assertEquals(2, logs.size());
		assertEquals(0, jdbc.queryForObject("select count(*) from em_hrm_user_account where outsys_id = ?", Integer.class, outsysId));
		// 被停止的任务不清除运行中任务的状态2
		for (Runnable task : List.of(sync(1), pageSync(1), new HrmLayerSyncTask(outsys(), null, 1, 1, 1, 1, 1, 0, 0, 1, null, "1", admin(), "127.0.0.1"))) {
			assertEquals("存在同步任务，本次任务终止", runManual(task).get("errmsg"));
			assertEquals(2, syncState());
		}

		// OA拒绝校验时停止并给出OA的信息
		jdbc.update("replace into em_hrm_user_sync_state (tenant_id, status) values ('1', 3)");
		jdbc.update("update em_integrate_outsys_info set app_secret = 'wrong' where id = ?", outsysId);
		progress = runManual(sync(1));
		assertEquals(-1.0, progress.get("progress"));
		assertEquals("appid或签名校验失败", progress.get("errmsg"));
	}
}
