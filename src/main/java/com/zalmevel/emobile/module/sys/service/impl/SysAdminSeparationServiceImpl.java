/*
 * Manages the three separated admin roles and their menu grants. setSeparation assigns or clears a
 * user's role and evicts that user's cache entry. setMenuRight replaces a user's whole grant set
 * in one transaction. The read methods build maps for the console from DAO queries. Both write
 * methods record the operator and request IP in the management log.
 */
package com.zalmevel.emobile.module.sys.service.impl;

import com.zalmevel.emobile.common.util.Object2StringUtil;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.common.util.WebUtils;
import com.zalmevel.emobile.core.util.BaseUserCacheUtil;
import com.zalmevel.emobile.core.util.ErrcodeUtil;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.log.entity.ManageLogEntity;
import com.zalmevel.emobile.module.log.util.LogUtils;
import com.zalmevel.emobile.module.sys.dao.SysAdminSeparationDao;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.entity.SysMenuEntity;
import com.zalmevel.emobile.module.sys.entity.SysMenuRightEntity;
import com.zalmevel.emobile.module.sys.service.SysAdminSeparationService;
import com.zalmevel.emobile.module.sys.vo.SysMenuRightVo;
import com.zalmevel.emobile.module.sys.vo.SysSetSeparationVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 三员分立：分级管理员是issysadmin为1且separationType为1-3的基础用户
 */
@Service
public class SysAdminSeparationServiceImpl implements SysAdminSeparationService {

	@Autowired
	private SysAdminSeparationDao separationDao;

	@Override
	public R setSeparation(SysBaseUserEntity sysBaseUser, SysSetSeparationVo vo, HttpServletRequest request) throws Exception {
		Integer type = vo.getSeparation_type();
		// Accepts 0 to 3: 0 clears the role and 1 to 3 assign one. Null, -1 or 4 is rejected
		// before any user lookup.
		if (type == null || type < 0 || type > 3) {
			return ErrcodeUtil.getR(40081);
		}
		SysBaseUserEntity user = BaseUserCacheUtil.getBaseUserCache(vo.getBase_user_id(), false);
		if (user == null) {
			return ErrcodeUtil.getR(40031);
		}
		// 授予角色即成为管理员，取消角色即取消管理员
		user.setSeparationType(type);
		// For example, type 2 gives issysadmin 1 and type 0 gives issysadmin 0, so the two fields
		// always change together.
		user.setIssysadmin(type > 0 ? 1 : 0);
		separationDao.updateForSeparation(user);
		// Evicting after the update makes the next cache read reload the new role instead of
		// serving the old copy.
		CommonCacheUtils.removeCache(CommonCacheModule.BASE_USER, user.getId());
		manageLog(sysBaseUser, "三员管理员维护", Object2StringUtil.getString(vo), request);
		return R.ok();
	}

	@Override
	public R getSeparation() throws Exception {
		Map<String, Object> counts = new HashMap<>();
		// Index the menu counts by base user id first, so each admin below costs a map read
		// instead of a query.
		for (Map<String, Object> count : separationDao.getRightMenuCount()) {
			counts.put((String) count.get("base_user_id"), count.get("menu_count"));
		}
		List<Map<String, Object>> list = new ArrayList<>();
		for (SysBaseUserEntity user : separationDao.getSeparation()) {
			Map<String, Object> admin = toAdmin(user);
			// An admin with no grants has no count row and so reports 0.
			admin.put("menu_count", counts.getOrDefault(user.getId(), 0));
			list.add(admin);
		}
		return R.ok().put("list", list);
	}

	@Override
	public R getMenu() throws Exception {
		return R.ok().put("list", separationDao.getMenu());
	}

	@Override
	@Transactional
	public R setMenuRight(SysBaseUserEntity sysBaseUser, SysMenuRightVo vo, HttpServletRequest request) throws Exception {
		// An unknown user is rejected before anything is deleted, so a bad id leaves existing
		// grants in place.
		if (BaseUserCacheUtil.getBaseUserCache(vo.getUserid(), true) == null) {
			return ErrcodeUtil.getR(40031);
		}
		// Delete then insert replaces the whole grant set; @Transactional rolls back the delete if
		// the insert fails with an unchecked exception.
		separationDao.deleteMenuRightByBaseUserId(vo.getUserid());
		List<SysMenuRightEntity> rights = new ArrayList<>();
		// A null menuids clears every grant: the delete runs and nothing is inserted.
		if (vo.getMenuids() != null) {
			for (String menuId : vo.getMenuids()) {
				SysMenuRightEntity right = new SysMenuRightEntity();
				right.setBaseUserId(vo.getUserid());
				right.setMenuId(menuId);
				// Every grant row is written with tenant id "1".
				right.setTenantId("1");
				rights.add(right);
			}
		}
		// Skips the batch insert when the list is empty, as with an empty or null menuids.
		if (rights.size() > 0) {
			separationDao.saveMenuRight(rights);
		}
		manageLog(sysBaseUser, "设置权限菜单", Object2StringUtil.getString(vo), request);
		return R.ok();
	}

	/**
	 * 按三种角色列出管理员及其可查看的菜单
	 */
	@Override
	public R getDetail() throws Exception {
		List<Map<String, Object>> list = new ArrayList<>();
		// One bucket per role from 1 to 3 is created up front, so every role appears in the result
		// even with no admins, and type minus 1 is each bucket's index.
		for (int type = 1; type <= 3; type++) {
			Map<String, Object> role = new LinkedHashMap<>();
			role.put("separation_type", type);
			role.put("users", new ArrayList<Map<String, Object>>());
			list.add(role);
		}
		for (SysBaseUserEntity user : separationDao.getSeparation()) {
			Map<String, Object> admin = toAdmin(user);
			// Runs one menu query per admin.
			admin.put("menus", separationDao.getMenuByBaseUserId(user.getId()));
			// The role picks the bucket; for example, separationType 2 goes into list index 1.
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> users = (List<Map<String, Object>>) list.get(user.getSeparationType() - 1).get("users");
			users.add(admin);
		}
		return R.ok().put("list", list);
	}

	@Override
	public R selectMenu(String userId) throws Exception {
		List<String> menuIds = new ArrayList<>();
		// Returns only the granted menu ids, in the order the DAO gives them.
		for (SysMenuRightEntity right : separationDao.getMenuRightByBaseUserId(userId)) {
			menuIds.add(right.getMenuId());
		}
		return R.ok().put("list", menuIds);
	}

	@Override
	public Map<String, Boolean> getRightMenu(String userId) throws Exception {
		Map<String, Boolean> rightMenu = new HashMap<>();
		// Every menu starts as false and granted ones are then set to true, so the map covers all
		// menus; menus A, B and C with a grant on B give A false, B true, C false.
		for (SysMenuEntity menu : separationDao.getMenu()) {
			rightMenu.put(menu.getId(), false);
		}
		for (SysMenuEntity menu : separationDao.getMenuByBaseUserId(userId)) {
			rightMenu.put(menu.getId(), true);
		}
		return rightMenu;
	}

	@Override
	public SysBaseUserEntity getAdminSeparationByCurrentBaseUser(SysBaseUserEntity sysBaseUser) throws Exception {
		// No user, or a blank mobile, returns null without a query; the admin is matched by mobile
		// number.
		if (sysBaseUser == null || StringUtils.isBlank(sysBaseUser.getMobile())) {
			return null;
		}
		List<SysBaseUserEntity> admins = separationDao.getAdminSeparationByMobile(sysBaseUser.getMobile());
		// If several admins share the mobile number, the first row the DAO returns is used.
		return admins.isEmpty() ? null : admins.get(0);
	}

	@Override
	public boolean isContainMenu(String url) {
		// True when the DAO counts at least one menu for the url.
		return separationDao.isContainMenu(url) > 0;
	}

	/**
	 * Common shape for admin entries in getSeparation and getDetail; LinkedHashMap keeps the key
	 * order fixed in the output.
	 */
	private Map<String, Object> toAdmin(SysBaseUserEntity user) {
		Map<String, Object> admin = new LinkedHashMap<>();
		admin.put("id", user.getId());
		admin.put("user_name", user.getUserName());
		admin.put("login_id", user.getLoginId());
		admin.put("mobile", user.getMobile());
		admin.put("separation_type", user.getSeparationType());
		return admin;
	}

	private void manageLog(SysBaseUserEntity user, String title, String log, HttpServletRequest request) {
		// Builds a POST management-log entry from the operator's ids and names, the title joined
		// to the serialized request by a colon, and the client IP; the numeric arguments are
		// passed as they are.
		LogUtils.doManageLog(new ManageLogEntity(user.getId(), user.getUserName(), user.getHrmUserId(), user.getHrmUserName(),
				8, 89, 0, title + ":" + log, "POST", log, WebUtils.getIpAddr(request), "1"));
	}
}
