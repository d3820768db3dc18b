/*
 * Caches contact data in several CommonCacheUtils modules: users, departments, tags, links between
 * departments and users, and lists of child departments. Each is read the same way: check the
 * cache when allowed, otherwise load through a DAO and store the result. One entity can sit under
 * several keys in a module, so the clear methods mostly drop a whole module rather than single
 * entries. updateUserManagerCache can also edit users cached by id in place, which changes objects
 * already handed to callers.
 */
package com.zalmevel.emobile.core.util;

import com.zalmevel.emobile.core.context.SpringApplicationContext;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.hrm.dao.HrmDeptDao;
import com.zalmevel.emobile.module.hrm.dao.HrmDeptUserDao;
import com.zalmevel.emobile.module.hrm.dao.HrmTagDao;
import com.zalmevel.emobile.module.hrm.dao.HrmUserAttrDao;
import com.zalmevel.emobile.module.hrm.dao.HrmUserDao;
import com.zalmevel.emobile.module.hrm.entity.HrmDeptEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmTagEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmUserEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>通讯录缓存：人员、部门、标签及部门人员关系，未命中或useCache为false时读库</p>
 * <p>返回的实体与缓存共用，人员、部门状态为3(已删除)时同样返回</p>
 *
 */
public class HrmCacheUtil {

	/**
	 * Key in the HRMUSER_SUBORDINATE module, the same module that clearUserManager uses with
	 * tenant_manager keys.
	 */
	private static final String SUB_ACCOUNT_LIST = "sub_account_list";

	/**
	 * 根据人员id获取人员
	 */
	public static HrmUserEntity getUserCacheById(String hrmUserId, boolean useCache) throws Exception {
		if (hrmUserId == null) {
			return null;
		}
		// The "id_" prefix keeps this entry apart from the "base_" and "open_" entries that share
		// the HRMUSER_CONVERT module.
		String key = "id_" + hrmUserId;
		HrmUserEntity user = useCache ? (HrmUserEntity) CommonCacheUtils.getCache(CommonCacheModule.HRMUSER_CONVERT, key) : null;
		if (user == null) {
			user = getHrmUserDao().queryObject(hrmUserId);
			CommonCacheUtils.makeCache(CommonCacheModule.HRMUSER_CONVERT, key, user);
		}
		return user;
	}

	/**
	 * 根据基础用户id获取人员
	 */
	public static HrmUserEntity getUserCacheByBaseUserId(String baseUserId, String tenantId, boolean useCache) throws Exception {
		if (baseUserId == null) {
			return null;
		}
		// The tenant is part of the key because the DAO looks up a base user within a tenant.
		// Example: tenant "t1" and base user "b9" give "base_t1_b9".
		String key = "base_" + tenantId + "_" + baseUserId;
		HrmUserEntity user = useCache ? (HrmUserEntity) CommonCacheUtils.getCache(CommonCacheModule.HRMUSER_CONVERT, key) : null;
		if (user == null) {
			user = getHrmUserDao().queryByBaseUserId(baseUserId, tenantId);
			CommonCacheUtils.makeCache(CommonCacheModule.HRMUSER_CONVERT, key, user);
		}
		return user;
	}

	/**
	 * 根据人员账号(openid)获取人员
	 */
	public static HrmUserEntity getUserCacheByOpenId(String userId, String tenantId, boolean useCache) throws Exception {
		if (userId == null) {
			return null;
		}
		String key = "open_" + tenantId + "_" + userId;
		HrmUserEntity user = useCache ? (HrmUserEntity) CommonCacheUtils.getCache(CommonCacheModule.HRMUSER_CONVERT, key) : null;
		if (user == null) {
			user = getHrmUserDao().queryByUserId(userId, tenantId);
			CommonCacheUtils.makeCache(CommonCacheModule.HRMUSER_CONVERT, key, user);
		}
		return user;
	}

	public static HrmDeptEntity getDeptCacheById(String deptDataId, boolean useCache) throws Exception {
		if (deptDataId == null) {
			return null;
		}
		String key = "id_" + deptDataId;
		HrmDeptEntity dept = useCache ? (HrmDeptEntity) CommonCacheUtils.getCache(CommonCacheModule.HRMDEPT_CONVERT, key) : null;
		if (dept == null) {
			dept = getHrmDeptDao().queryObject(deptDataId);
			CommonCacheUtils.makeCache(CommonCacheModule.HRMDEPT_CONVERT, key, dept);
		}
		return dept;
	}

	public static HrmDeptEntity getDeptCacheByOpenId(Long deptOpenId, String tenantId, boolean useCache) throws Exception {
		if (deptOpenId == null) {
			return null;
		}
		// Example: tenant "t1" and department open id 42 give "open_t1_42".
		String key = "open_" + tenantId + "_" + deptOpenId;
		HrmDeptEntity dept = useCache ? (HrmDeptEntity) CommonCacheUtils.getCache(CommonCacheModule.HRMDEPT_CONVERT, key) : null;
		if (dept == null) {
			dept = getHrmDeptDao().queryByDeptId(deptOpenId, tenantId);
			CommonCacheUtils.makeCache(CommonCacheModule.HRMDEPT_CONVERT, key, dept);
		}
		return dept;
	}

	public static HrmTagEntity getTagCacheByOpenId(int tagOpenId, String tenantId, boolean useCache) throws Exception {
		// Tags are stored in the department module under a "tag_" prefix, so clearDeptCache drops
		// them as well.
		String key = "tag_" + tenantId + "_" + tagOpenId;
		HrmTagEntity tag = useCache ? (HrmTagEntity) CommonCacheUtils.getCache(CommonCacheModule.HRMDEPT_CONVERT, key) : null;
		if (tag == null) {
			tag = SpringApplicationContext.getBean(HrmTagDao.class).queryByTagId(tagOpenId, tenantId);
			CommonCacheUtils.makeCache(CommonCacheModule.HRMDEPT_CONVERT, key, tag);
		}
		return tag;
	}

	/**
	 * 直接下级部门(未删除)
	 */
	@SuppressWarnings("unchecked")
	public static List<HrmDeptEntity> getDeptListByParentId(String baseUserId, Long parentOpenId, String tenantId) throws Exception {
		// Always reads the cache first. The only way to force a reload is to remove this
		// tenant_parent key, as getDeptDataIdListByParentId does.
		String key = tenantId + "_" + parentOpenId;
		List<HrmDeptEntity> depts = (List<HrmDeptEntity>) CommonCacheUtils.getCache(CommonCacheModule.HRMTENANT_DEPTS, key);
		if (depts == null) {
			depts = getHrmDeptDao().listByParentId(parentOpenId, tenantId);
			CommonCacheUtils.makeCache(CommonCacheModule.HRMTENANT_DEPTS, key, depts);
		}
		return depts;
	}

	/**
	 * 直接下级部门(未删除)的id
	 */
	public static List<String> getDeptDataIdListByParentId(Long parentOpenId, String tenantId, boolean useCache) throws Exception {
		// Removing the entry first makes the call below miss and reload, because
		// getDeptListByParentId has no useCache flag.
		if (!useCache) {
			CommonCacheUtils.removeCache(CommonCacheModule.HRMTENANT_DEPTS, tenantId + "_" + parentOpenId);
		}
		List<String> ids = new ArrayList<String>();
		// Only the ids are copied out into a new list, so changing the result leaves the cached
		// department list as it was.
		for (HrmDeptEntity dept : getDeptListByParentId(null, parentOpenId, tenantId)) {
			ids.add(dept.getId());
		}
		return ids;
	}

	/**
	 * 部门下的人员id
	 */
	@SuppressWarnings("unchecked")
	public static List<String> getDeptUserDataIdListByDeptId(String deptId, String tenantId, boolean useCache) throws Exception {
		// Keyed by department id alone; tenantId is not part of the key.
		List<String> ids = useCache ? (List<String>) CommonCacheUtils.getCache(CommonCacheModule.HRMDEPT_USERS, deptId) : null;
		if (ids == null) {
			ids = getHrmDeptUserDao().listUserIdsByDeptId(deptId);
			CommonCacheUtils.makeCache(CommonCacheModule.HRMDEPT_USERS, deptId, ids);
		}
		return ids;
	}

	/**
	 * 人员所在部门的id
	 */
	@SuppressWarnings("unchecked")
	public static List<String> getMyDeptDataIdCache(String hrmUserId, String tenantId, boolean useCache) throws Exception {
		if (hrmUserId == null) {
			return null;
		}
		// Keyed by user id alone in HRMUSER_DEPTS. clearDeptUserCache removes entries in
		// HRMDEPT_USERS only, not in this module.
		List<String> ids = useCache ? (List<String>) CommonCacheUtils.getCache(CommonCacheModule.HRMUSER_DEPTS, hrmUserId) : null;
		if (ids == null) {
			ids = getHrmDeptUserDao().listDeptIdsByUserId(hrmUserId);
			CommonCacheUtils.makeCache(CommonCacheModule.HRMUSER_DEPTS, hrmUserId, ids);
		}
		return ids;
	}

	/**
	 * 人员自定义字段值，key为attr_tag、attr_value
	 */
	public static List<Map<String, Object>> getHrmUserExattr(String hrmUserId, String tenantId, boolean useCache) throws Exception {
		// Reads straight through HrmUserAttrDao on every call; nothing is cached here.
		return SpringApplicationContext.getBean(HrmUserAttrDao.class).listUserAttrs(hrmUserId);
	}

	/**
	 * 清理上级的下属缓存
	 */
	public static void clearUserManager(String managerId, String tenantId) {
		// A null or empty manager id is ignored, so callers can pass a user's old manager without
		// checking it.
		if (managerId != null && !managerId.isEmpty()) {
			CommonCacheUtils.removeCache(CommonCacheModule.HRMUSER_SUBORDINATE, tenantId + "_" + managerId);
		}
	}

	/**
	 * 修改缓存中人员的上级及主账号
	 */
	public static void updateUserManagerCache(String hrmUserId, String tenantId, String managerId, String mainId) {
		// Only the entry under the "id_" key is changed. Entries under the "base_" or "open_" keys
		// are not touched here.
		HrmUserEntity user = (HrmUserEntity) CommonCacheUtils.getCache(CommonCacheModule.HRMUSER_CONVERT, "id_" + hrmUserId);
		if (user != null) {
			// Changes the cached object itself, so any caller already holding it sees the new
			// manager and main id.
			user.setManagerId(managerId);
			user.setMainId(mainId);
		}
	}

	public static void clearDeptUserCache(String deptDataId) {
		CommonCacheUtils.removeCache(CommonCacheModule.HRMDEPT_USERS, deptDataId);
	}

	/**
	 * 清空主次账号缓存
	 */
	public static void cleanSubAccountListCache() {
		// Removes only this one shared key, not the entries for each manager that clearUserManager
		// clears.
		CommonCacheUtils.removeCache(CommonCacheModule.HRMUSER_SUBORDINATE, SUB_ACCOUNT_LIST);
	}

	/**
	 * 清空通讯录人员列表
	 */
	public static void clearPhoneList() {
		EhcacheDataCache.setAllHrmUserList(null);
	}

	/**
	 * 人员数据修改后清理
	 */
	public static void clearUserCache() {
		// Drops every form of user key (id_, base_, open_) at once, then the full contact list,
		// because one change to a user can affect entries under any of them.
		CommonCacheUtils.removeAllCache(CommonCacheModule.HRMUSER_CONVERT);
		clearPhoneList();
	}

	/**
	 * 部门数据修改后清理
	 */
	public static void clearDeptCache() {
		CommonCacheUtils.removeAllCache(CommonCacheModule.HRMDEPT_CONVERT);
		// Child-department lists are cleared together with the departments, because both are built
		// from the same department rows.
		CommonCacheUtils.removeAllCache(CommonCacheModule.HRMTENANT_DEPTS);
	}

	/**
	 * DAOs are fetched from the Spring context on each call instead of being held in fields.
	 */
	private static HrmUserDao getHrmUserDao() {
		return SpringApplicationContext.getBean(HrmUserDao.class);
	}

	private static HrmDeptDao getHrmDeptDao() {
		return SpringApplicationContext.getBean(HrmDeptDao.class);
	}

	private static HrmDeptUserDao getHrmDeptUserDao() {
		return SpringApplicationContext.getBean(HrmDeptUserDao.class);
	}
}
