/*
 * Writes the department tree of a tenant and answers whether a person lies inside given
 * departments. Each department keeps allParentIds, a comma-framed chain of ancestor openids built
 * by getAllParentIds. Creation, moves and subtree deletion keep that chain consistent, and
 * judgeHrmUserInDeptOrPartyView reads it back to test subtree membership. Every write runs in one
 * transaction, clears the department cache and records a management log entry. id is the row key,
 * and deptId is the openid that parentId and the paths use.
 */
package com.zalmevel.emobile.module.hrm.service.impl;

import com.zalmevel.emobile.api.constant.DataValueConsts;
import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.core.util.HrmCacheUtil;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.hrm.dao.HrmDeptDao;
import com.zalmevel.emobile.module.hrm.dao.HrmDeptUserDao;
import com.zalmevel.emobile.module.hrm.entity.HrmDeptEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmUserEntity;
import com.zalmevel.emobile.module.hrm.service.HrmDeptService;
import com.zalmevel.emobile.module.hrm.vo.HrmDeptVo;
import com.zalmevel.emobile.module.log.entity.ManageLogEntity;
import com.zalmevel.emobile.module.log.util.LogUtils;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.service.SysLangDataService;
import com.zalmevel.emobile.module.sys.vo.SysLangDataVo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class HrmDeptServiceImpl implements HrmDeptService {

	/**
	 * Language-data key for translated department names; it is passed with the row id to
	 * SysLangDataService on create and update.
	 */
	private static final String LANG_TAG_NAME = "em_hrm_dept:dept_name";

	@Resource
	private HrmDeptDao hrmDeptDao;
	@Resource
	private HrmDeptUserDao hrmDeptUserDao;
	@Resource
	private SysLangDataService sysLangDataService;

	@Override
	@Transactional
	public R createDept2DbService(HrmDeptEntity dept, List<SysLangDataVo> langData, SysBaseUserEntity baseUser, String ip) throws Exception {
		if (StringUtils.isBlank(dept.getDeptName())) {
			return R.error("部门名称不能为空");
		}
		if (StringUtils.isBlank(dept.getTenantId())) {
			dept.setTenantId(baseUser.getTenantId());
		}
		if (dept.getParentId() == null) {
			dept.setParentId(0L);
		}
		// The path is resolved before any id is assigned, so a missing or deleted parent rejects
		// the request before anything is written.
		String allParentIds = getAllParentIds(dept.getParentId(), dept.getTenantId());
		if (allParentIds == null) {
			return R.error("上级部门不存在");
		}
		if (dept.getDeptId() == null || dept.getDeptId() == 0) {
			// The new openid is the tenant's largest plus one: a largest of 57 gives 58, and a
			// tenant with no departments (null) starts at 1.
			Long maxDeptId = hrmDeptDao.getMaxDeptId(dept.getTenantId());
			dept.setDeptId(maxDeptId == null ? 1L : maxDeptId + 1);
		}
		if (StringUtils.isBlank(dept.getId())) {
			dept.setId(IdUtils.getUuidByJdk());
		}
		if (dept.getShoworder() == null) {
			dept.setShoworder(DataValueConsts.HRM_DATA_SORT);
		}
		// Path example: a parent with openid 5 whose own path is ",0,1," gives ",0,1,5,", and a
		// top-level department gets ",0,".
		dept.setAllParentIds(allParentIds);
		dept.setStatus(1);
		hrmDeptDao.save(dept);
		if (langData != null) {
			sysLangDataService.saveLangData(dept.getId(), LANG_TAG_NAME, langData, dept.getTenantId());
		}
		HrmCacheUtil.clearDeptCache();
		manageLog(baseUser, 211, dept.getDeptName() + "(" + dept.getDeptId() + ")部门新增", ip);
		return R.ok();
	}

	@Override
	@Transactional
	public R updateDept2DbService(HrmDeptEntity current, HrmDeptVo vo, SysBaseUserEntity baseUser, String ip) throws Exception {
		// vo.getId() is the openid, and it is looked up in the tenant of current, not by row id.
		HrmDeptEntity dept = hrmDeptDao.queryByDeptId(vo.getId(), current.getTenantId());
		if (dept == null) {
			return R.error("部门不存在");
		}
		String tenantId = dept.getTenantId();
		Long parentId = vo.getParentid() != null ? vo.getParentid() : dept.getParentId();
		String allParentIds = getAllParentIds(parentId, tenantId);
		if (allParentIds == null) {
			return R.error("上级部门不存在");
		}
		// Cycle guard: moving 5 under its child 9 (path ",0,1,5,") yields ",0,1,5,9,". That
		// contains ",5,", so the move is rejected. Choosing 5 itself as the parent fails the same
		// way.
		if (allParentIds.contains("," + dept.getDeptId() + ",")) {
			return R.error("上级部门不能是本部门或其下级部门");
		}
		// Fresh entity holding only what should change. Fields left null, such as a null name or
		// order from the request, stay as stored, because update writes only non-empty fields.
		HrmDeptEntity update = new HrmDeptEntity();
		update.setId(dept.getId());
		update.setDeptName(vo.getName());
		update.setShoworder(vo.getOrder());
		update.setParentId(parentId);
		update.setAllParentIds(allParentIds);
		update.setOutsysId(current.getOutsysId());
		update.setOutsysDeptType(current.getOutsysDeptType());
		update.setOutsysDeptId(current.getOutsysDeptId());
		hrmDeptDao.update(update);
		// Moving 5 from ",0,1," to ",0,2," rewrites the prefix ",0,1,5," to ",0,2,5,", so a child
		// at ",0,1,5,9," ends up at ",0,2,5,9,". An unchanged path skips this step.
		if (!allParentIds.equals(dept.getAllParentIds())) {
			// 下级部门的上级路径随之改变
			hrmDeptDao.updateChildParentIds(StringUtils.defaultString(dept.getAllParentIds()) + dept.getDeptId() + ",",
					allParentIds + dept.getDeptId() + ",", tenantId);
		}
		if (vo.getLang_data() != null) {
			sysLangDataService.saveLangData(dept.getId(), LANG_TAG_NAME, vo.getLang_data(), tenantId);
		}
		HrmCacheUtil.clearDeptCache();
		manageLog(baseUser, 212, StringUtils.defaultIfBlank(vo.getName(), dept.getDeptName()) + "(" + dept.getDeptId() + ")部门修改" + StringUtils.defaultString(vo.getEditmsg()), ip);
		return R.ok();
	}

	@Override
	@Transactional
	public R deleteDept2DbService(HrmDeptEntity dept, SysBaseUserEntity baseUser, String ip, boolean flag) throws Exception {
		HrmDeptEntity db = dept == null ? null : hrmDeptDao.queryObject(dept.getId());
		if (db == null) {
			return R.error("部门不存在");
		}
		// The prefix is the department's own path plus its openid, which every descendant path
		// starts with; the returned ids include the department itself.
		List<String> ids = hrmDeptDao.listSubtreeIds(db.getId(), StringUtils.defaultString(db.getAllParentIds()) + db.getDeptId() + ",",
				db.getTenantId());
		hrmDeptDao.updateStatusBatch(ids, 3);
		hrmDeptUserDao.deleteByDeptIds(ids);
		HrmCacheUtil.clearDeptCache();
		CommonCacheUtils.removeAllCache(CommonCacheModule.HRMUSER_DEPTS);
		CommonCacheUtils.removeAllCache(CommonCacheModule.HRMDEPT_USERS);
		// ids.size() - 1 leaves out the department itself: a department with two descendants gives
		// 3 ids and logs 2.
		manageLog(baseUser, 213, db.getDeptName() + "(" + db.getDeptId() + ")部门删除，含下级部门" + (ids.size() - 1) + "个", ip);
		return R.ok();
	}

	@Override
	public List<Long> getRootDeptFromDeptDataIdList(List<String> deptDataIds, String tenantId) throws Exception {
		List<Long> rootList = new ArrayList<Long>();
		if (deptDataIds == null || deptDataIds.size() < 1) {
			return rootList;
		}
		List<HrmDeptEntity> depts = hrmDeptDao.queryListByIds(deptDataIds);
		Set<Long> openIds = new HashSet<Long>();
		for (HrmDeptEntity dept : depts) {
			openIds.add(dept.getDeptId());
		}
		for (HrmDeptEntity dept : depts) {
			// The input holds row ids, but parents are openids, hence the set built above. A
			// department is a root when its parent is outside the set: for openids 1 (parent 0), 2
			// (parent 1) and 7 (parent 3), the roots are 1 and 7.
			if (!openIds.contains(dept.getParentId())) {
				rootList.add(dept.getDeptId());
			}
		}
		return rootList;
	}

	@Override
	public List<Map<String, Object>> getDeptIdAndNameListByIds(List<String> ids, String tenantId) throws Exception {
		if (ids == null || ids.size() < 1) {
			return new ArrayList<Map<String, Object>>();
		}
		return hrmDeptDao.getDeptIdAndNameListByIds(ids, tenantId);
	}

	@Override
	public boolean judgeHrmUserInDeptOrPartyView(HrmUserEntity user, Set<String> deptIds, Set<String> partyIds) throws Exception {
		if (user == null) {
			return false;
		}
		List<String> myDeptIds = HrmCacheUtil.getMyDeptDataIdCache(user.getId(), user.getTenantId(), true);
		if (myDeptIds == null) {
			return false;
		}
		// 部门范围包含下级部门：比较人员所在部门的上级路径
		List<String> partyPaths = new ArrayList<String>();
		if (partyIds != null) {
			for (String partyId : partyIds) {
				HrmDeptEntity party = HrmCacheUtil.getDeptCacheById(partyId, true);
				// Deleted parties (status 3) are left out of the subtree test, but they can still
				// match directly below.
				if (party != null && party.getStatus() != 3) {
					partyPaths.add("," + party.getDeptId() + ",");
				}
			}
		}
		for (String myDeptId : myDeptIds) {
			if ((deptIds != null && deptIds.contains(myDeptId)) || (partyIds != null && partyIds.contains(myDeptId))) {
				return true;
			}
			HrmDeptEntity myDept = HrmCacheUtil.getDeptCacheById(myDeptId, true);
			for (String path : partyPaths) {
				// Subtree hit: party openid 5 becomes ",5,", which is found in a department path
				// such as ",0,1,5,9,".
				if (myDept != null && StringUtils.contains(myDept.getAllParentIds(), path)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 通讯录管理日志
	 */
	private void manageLog(SysBaseUserEntity baseUser, int type3, String datainfo, String ip) {
		LogUtils.doManageLog(new ManageLogEntity(baseUser.getId(), baseUser.getUserName(), baseUser.getHrmUserId(), baseUser.getHrmUserName(),
				2, 21, type3, datainfo, "POST", "", ip, baseUser.getTenantId()));
	}

	/**
	 * 上级部门路径加上级openid；上级不存在时为null
	 */
	private String getAllParentIds(Long parentId, String tenantId) throws Exception {
		// parentId must not be null here, because it is unboxed; 0 means top level and needs no
		// lookup.
		if (parentId == 0) {
			return ",0,";
		}
		HrmDeptEntity parent = hrmDeptDao.queryByDeptId(parentId, tenantId);
		if (parent == null || parent.getStatus() == 3) {
			return null;
		}
		// A blank stored parent path counts as ",0,", the top-level path.
		return StringUtils.defaultIfBlank(parent.getAllParentIds(), ",0,") + parent.getDeptId() + ",";
	}
}
