/*
 * Creates, edits, disables, deletes and logs out HR users of the default tenant, keeping each HR
 * user row paired with a base user row that shares its name, pinyin, mobile, gender and status.
 * Create and update validate first, then write the base user, the HR user, department links,
 * custom fields and position translations, clear the affected caches and write a management log
 * entry. Status changes and deletes work in batches over HR user ids, resolving paired base users
 * through getBaseUserIds. Delete is a status change to 3 plus removal of department links, so a
 * deleted user no longer blocks its account name.
 */
package com.zalmevel.emobile.module.hrm.service.impl;

import com.zalmevel.emobile.api.constant.DataValueConsts;
import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.common.util.PinyinUtil;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.core.util.BaseUserCacheUtil;
import com.zalmevel.emobile.core.util.HrmCacheUtil;
import com.zalmevel.emobile.core.util.HrmIdConvertUtils;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.hrm.dao.HrmDeptUserDao;
import com.zalmevel.emobile.module.hrm.dao.HrmUserAttrDao;
import com.zalmevel.emobile.module.hrm.dao.HrmUserDao;
import com.zalmevel.emobile.module.hrm.entity.HrmDeptUserEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmUserEntity;
import com.zalmevel.emobile.module.hrm.service.HrmUserService;
import com.zalmevel.emobile.module.hrm.vo.AttrVo;
import com.zalmevel.emobile.module.hrm.vo.DefaultTenantHrmUserVo;
import com.zalmevel.emobile.module.log.entity.ManageLogEntity;
import com.zalmevel.emobile.module.log.util.LogUtils;
import com.zalmevel.emobile.module.msg.util.MsgApiUtils;
import com.zalmevel.emobile.module.sys.dao.SysBaseUserDao;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.service.SysBaseUserService;
import com.zalmevel.emobile.module.sys.service.SysLangDataService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class HrmUserServiceImpl implements HrmUserService {

	/**
	 * 默认租户
	 */
	private static final String TENANT_ID = "1";

	/**
	 * Tag under which position translations are stored against the HR user id.
	 */
	private static final String LANG_TAG_POSITION = "em_hrm_user:position";

	@Resource
	private HrmUserDao hrmUserDao;
	@Resource
	private HrmDeptUserDao hrmDeptUserDao;
	@Resource
	private HrmUserAttrDao hrmUserAttrDao;
	@Resource
	private SysBaseUserDao sysBaseUserDao;
	@Resource
	private SysBaseUserService sysBaseUserService;
	@Resource
	private SysLangDataService sysLangDataService;

	@Override
	@Transactional
	public R createDefaultTenantHrmUser2DbService(DefaultTenantHrmUserVo vo, SysBaseUserEntity baseUser, String ip, Integer baseidType,
			String outsysUserId) throws Exception {
		// 离职人员不新增
		if (vo.getEnable() != null && vo.getEnable() == 3) {
			// Success comes back without an id, and nothing has been written.
			return R.ok();
		}
		// Every check below returns before the first write, so an error result never leaves a
		// partial user behind.
		if (StringUtils.isBlank(vo.getName()) || StringUtils.isBlank(vo.getUserid())) {
			return R.error("人员名称及账号不能为空");
		}
		// A null excluded id means any holder of the account whose status isn't 3 blocks creation.
		if (isUserIdUsed(vo.getUserid(), null)) {
			return R.error("人员账号已存在：" + vo.getUserid());
		}
		// A null array gives null and means no departments; a non-null array with any unknown
		// openid also gives null, which this check tells apart. For example [10, 20] where 20 has
		// no department is an error even though 10 exists.
		List<String> deptIds = convertDepartment(vo.getDepartment());
		if (vo.getDepartment() != null && deptIds == null) {
			return R.error("部门不存在");
		}
		// Enable 3 has already returned, so only 2 gives status 2 here; null, 1 or any other value
		// gives 1.
		int status = getStatus(vo.getEnable());
		HrmUserEntity user = new HrmUserEntity();
		// Two fresh UUIDs: one for the HR user and one for the paired base user, linked through
		// baseUserId and the base user's hrmUserId.
		user.setId(IdUtils.getUuidByJdk());
		user.setBaseUserId(IdUtils.getUuidByJdk());
		user.setUserId(vo.getUserid());
		user.setManagerId(vo.getManager_id());
		user.setMainId(vo.getMainid());
		user.setSeclevel(vo.getSeclevel());
		user.setGender(vo.getGender() == null ? 0 : vo.getGender());
		user.setStatus(status);
		user.setTenantId(TENANT_ID);
		setUserFields(user, vo);

		SysBaseUserEntity base = new SysBaseUserEntity();
		base.setId(user.getBaseUserId());
		base.setTenantId(TENANT_ID);
		base.setUserType(1);
		base.setIssysadmin(0);
		// Must follow setUserFields, because the base row copies name, pinyin, mobile and gender
		// from the HR entity rather than from the vo.
		setBaseUserFields(base, user, vo, status);
		sysBaseUserService.save(base, vo.getLang_data(), TENANT_ID);
		hrmUserDao.save(user);
		// Links take the new id and TENANT_ID from the entity; order[i] becomes the sort value in
		// deptIds[i].
		saveDepartment(user, deptIds, vo.getOrder());
		saveExtattr(user.getId(), vo);
		// Position translations are written only when the vo carries a list, even an empty one.
		if (vo.getLang_data_position() != null) {
			sysLangDataService.saveLangData(user.getId(), LANG_TAG_POSITION, vo.getLang_data_position(), TENANT_ID);
		}
		HrmCacheUtil.clearUserCache();
		manageLog(baseUser, 215, user.getUserName() + "(" + user.getUserId() + ")", ip);
		// The new HR user id is returned under the key id.
		return R.ok().put("id", user.getId());
	}

	@Override
	@Transactional
	public R updateDefaultTenantHrmUser2DbService(DefaultTenantHrmUserVo vo, SysBaseUserEntity baseUser, String ip) throws Exception {
		// A null id and an id with no stored user both end as an error before any write.
		HrmUserEntity old = vo.getId() == null ? null : hrmUserDao.queryObject(vo.getId());
		if (old == null) {
			return R.error("人员不存在");
		}
		// The account is checked only when a non-blank one differs from the stored value, and the
		// user's own row is excluded from the clash.
		if (StringUtils.isNotBlank(vo.getUserid()) && !vo.getUserid().equals(old.getUserId()) && isUserIdUsed(vo.getUserid(), old.getId())) {
			return R.error("人员账号已存在：" + vo.getUserid());
		}
		// Same rule as in create: a null array leaves department links untouched below, while any
		// unknown openid is an error.
		List<String> deptIds = convertDepartment(vo.getDepartment());
		if (vo.getDepartment() != null && deptIds == null) {
			return R.error("部门不存在");
		}
		// A blank name falls back to the stored one, so pinyin and the base user name are rebuilt
		// from it and the name comparison below never meets null.
		if (StringUtils.isBlank(vo.getName())) {
			vo.setName(old.getUserName());
		}
		// A missing enable keeps the stored status; enable 3 maps to 2 here, not to deletion.
		int status = vo.getEnable() == null ? old.getStatus() : getStatus(vo.getEnable());
		HrmUserEntity user = new HrmUserEntity();
		user.setId(old.getId());
		// A blank account becomes null here, while the log below falls back to the stored account.
		user.setUserId(StringUtils.defaultIfBlank(vo.getUserid(), null));
		user.setManagerId(vo.getManager_id());
		user.setMainId(vo.getMainid());
		user.setSeclevel(vo.getSeclevel());
		user.setGender(vo.getGender());
		user.setStatus(status);
		setUserFields(user, vo);
		// setUserFields put the default sort value in; null replaces it so an update without order
		// doesn't carry the default.
		if (vo.getOrder() == null) {
			user.setShoworder(null);
		}
		hrmUserDao.update(user);

		SysBaseUserEntity base = new SysBaseUserEntity();
		base.setId(old.getBaseUserId());
		setBaseUserFields(base, user, vo, status);
		SysBaseUserEntity oldBase = BaseUserCacheUtil.getBaseUserCache(old.getBaseUserId(), false);
		// The last argument is true when the name changed, the base user isn't cached, or its
		// server base user id is blank.
		sysBaseUserService.update(base, vo.getLang_data(), old.getTenantId(),
				!vo.getName().equals(old.getUserName()) || oldBase == null || StringUtils.isBlank(oldBase.getServerBaseUserId()));
		// Links are rebuilt only when a department array was sent; an empty array removes every
		// link and adds none.
		if (deptIds != null) {
			// Old departments are read from the user's department cache, so this must run before
			// saveDepartment evicts that entry.
			for (String deptId : HrmCacheUtil.getMyDeptDataIdCache(old.getId(), old.getTenantId(), false)) {
				HrmCacheUtil.clearDeptUserCache(deptId);
			}
			hrmDeptUserDao.deleteByUserIds(Collections.singletonList(old.getId()));
			// The update entity has no tenant yet, and saveDepartment copies it into every link.
			user.setTenantId(old.getTenantId());
			saveDepartment(user, deptIds, vo.getOrder());
		}
		// A non-null extattr replaces all stored custom values, even when its attrs list is
		// missing.
		if (vo.getExtattr() != null) {
			hrmUserAttrDao.deleteValuesByUserId(old.getId());
			saveExtattr(old.getId(), vo);
		}
		if (vo.getLang_data_position() != null) {
			sysLangDataService.saveLangData(old.getId(), LANG_TAG_POSITION, vo.getLang_data_position(), old.getTenantId());
		}
		HrmCacheUtil.clearUserCache();
		manageLog(baseUser, 216, vo.getName() + "(" + StringUtils.defaultIfBlank(vo.getUserid(), old.getUserId()) + ")人员信息修改"
				+ StringUtils.defaultString(vo.getEditmsg()), ip);
		return R.ok();
	}

	@Override
	public int update(HrmUserEntity user) throws Exception {
		// Writes the entity as given, then drops cached user data so reads see the change.
		int count = hrmUserDao.update(user);
		HrmCacheUtil.clearUserCache();
		return count;
	}

	@Override
	@Transactional
	public R setBatchStatus2DbService(List<String> hrmUserIds, int status, SysBaseUserEntity baseUser, String ip) throws Exception {
		// Null or empty input returns success with no writes and no log entry.
		if (hrmUserIds == null || hrmUserIds.size() < 1) {
			return R.ok();
		}
		hrmUserDao.updateStatusBatch(hrmUserIds, status);
		// Ids with no stored row or a blank base user id add nothing, so this list can be shorter
		// than the input.
		List<String> baseUserIds = getBaseUserIds(hrmUserIds);
		if (baseUserIds.size() > 0) {
			sysBaseUserDao.updateStatusBatch(baseUserIds, status);
			for (String baseUserId : baseUserIds) {
				CommonCacheUtils.removeCache(CommonCacheModule.BASE_USER, baseUserId);
			}
		}
		HrmCacheUtil.clearUserCache();
		// Every department-users cache entry is dropped, since the changed users may sit in any
		// department.
		CommonCacheUtils.removeAllCache(CommonCacheModule.HRMDEPT_USERS);
		// Status 3 is logged only by the delete path, so a delete leaves one entry instead of two.
		if (status != 3) {
			manageLog(baseUser, 218, "人员状态修改为" + status + "：" + hrmUserIds, ip);
		}
		return R.ok();
	}

	@Override
	@Transactional
	public R deleteBatchHrmUser2DbService(List<String> hrmUserIds, SysBaseUserEntity baseUser, String ip) throws Exception {
		if (hrmUserIds == null || hrmUserIds.size() < 1) {
			return R.ok();
		}
		// Deleting means status 3 within this same transaction; rows stay, and isUserIdUsed then
		// ignores them.
		setBatchStatus2DbService(hrmUserIds, 3, baseUser, ip);
		hrmDeptUserDao.deleteByUserIds(hrmUserIds);
		for (String id : hrmUserIds) {
			CommonCacheUtils.removeCache(CommonCacheModule.HRMUSER_DEPTS, id);
		}
		manageLog(baseUser, 217, "人员删除：" + hrmUserIds, ip);
		return R.ok();
	}

	@Override
	public void offLine(List<String> hrmUserIds) throws Exception {
		if (hrmUserIds == null || hrmUserIds.size() < 1) {
			return;
		}
		// Users without a base user id are skipped; MsgApiUtils.Offline gets null as its second
		// argument.
		for (String baseUserId : getBaseUserIds(hrmUserIds)) {
			MsgApiUtils.Offline(baseUserId, null);
		}
	}

	@Override
	public List<Map<String, Object>> getUserIdAndNameListByIds(List<String> ids, String tenantId) throws Exception {
		// Null or empty ids give a new empty list without querying.
		if (ids == null || ids.size() < 1) {
			return new ArrayList<Map<String, Object>>();
		}
		return hrmUserDao.getUserIdAndNameListByIds(ids, tenantId);
	}

	/**
	 * 通讯录管理日志
	 */
	private void manageLog(SysBaseUserEntity baseUser, int type3, String datainfo, String ip) {
		// baseUser must not be null; its id, name and HR identity go into the entry with fixed
		// values 2 and 21, the caller's type code, method POST and the client ip.
		LogUtils.doManageLog(new ManageLogEntity(baseUser.getId(), baseUser.getUserName(), baseUser.getHrmUserId(), baseUser.getHrmUserName(),
				2, 21, type3, datainfo, "POST", "", ip, baseUser.getTenantId()));
	}

	/**
	 * 账号是否已被其他未删除人员使用
	 */
	private boolean isUserIdUsed(String userId, String exceptId) throws Exception {
		HrmUserEntity exist = hrmUserDao.queryByUserId(userId, TENANT_ID);
		// Example: an account held only by a status-3 user returns false, so the name can be
		// reused.
		return exist != null && exist.getStatus() != 3 && !exist.getId().equals(exceptId);
	}

	/**
	 * 部门openid转id，有不存在的部门时为null
	 */
	private List<String> convertDepartment(Long[] department) throws Exception {
		// An empty array gives an empty list, not null.
		if (department == null) {
			return null;
		}
		List<String> deptIds = new ArrayList<String>();
		for (Long openId : department) {
			String deptId = HrmIdConvertUtils.deptOpenId2Id(openId, TENANT_ID, false);
			// One unknown openid discards the whole list.
			if (deptId == null) {
				return null;
			}
			deptIds.add(deptId);
		}
		return deptIds;
	}

	/**
	 * 启用状态：2 禁用，3 离职按禁用处理，其余正常
	 */
	private int getStatus(Integer enable) {
		return (enable != null && (enable == 2 || enable == 3)) ? 2 : 1;
	}

	/**
	 * 按vo设置人员的资料字段，未传的文字字段清空
	 */
	private void setUserFields(HrmUserEntity user, DefaultTenantHrmUserVo vo) {
		user.setUserName(vo.getName());
		// Full and initial-letter pinyin are derived from the name, which the caller has already
		// made non-blank.
		user.setNameFullPingyin(PinyinUtil.ToPinyin(vo.getName()));
		user.setNameSimplePingyin(PinyinUtil.ToFirstChar(vo.getName()));
		user.setMobile(StringUtils.defaultString(vo.getMobile()));
		user.setPosition(StringUtils.defaultString(vo.getPosition()));
		user.setEmail(StringUtils.defaultString(vo.getEmail()));
		user.setTelephone(StringUtils.defaultString(vo.getTelephone()));
		user.setWorkcode(StringUtils.defaultString(vo.getWorkcode()));
		user.setIdcard(StringUtils.defaultString(vo.getIdcard()));
		user.setOtherphone(StringUtils.defaultString(vo.getOtherphone()));
		user.setAvatar(StringUtils.defaultString(vo.getAvatar_mediaid()));
		user.setCompanyId(StringUtils.defaultString(vo.getCompany_id()));
		// The user's own sort is order[0], the same value saveDepartment gives the first link; an
		// absent, empty or null first entry falls back to HRM_DATA_SORT.
		user.setShoworder(vo.getOrder() != null && vo.getOrder().length > 0 && vo.getOrder()[0] != null ? vo.getOrder()[0]
				: DataValueConsts.HRM_DATA_SORT);
	}

	private void setBaseUserFields(SysBaseUserEntity base, HrmUserEntity user, DefaultTenantHrmUserVo vo, int status) {
		base.setUserName(user.getUserName());
		base.setNameFullPingyin(user.getNameFullPingyin());
		base.setNameSimplePingyin(user.getNameSimplePingyin());
		// Only loginid comes from the vo; everything else is copied from the HR entity so both
		// rows agree.
		base.setLoginId(StringUtils.defaultString(vo.getLoginid()));
		base.setMobile(user.getMobile());
		base.setGender(user.getGender());
		base.setStatus(status);
		base.setHrmUserId(user.getId());
		base.setHrmUserName(user.getUserName());
	}

	/**
	 * Evicts the user's department cache even when no departments follow, then inserts one link
	 * per department with status 1, clearing each department's user cache. Sorts pair by position:
	 * three departments with order [5.0, null] get 5.0, the default, the default.
	 */
	private void saveDepartment(HrmUserEntity user, List<String> deptIds, Double[] order) throws Exception {
		CommonCacheUtils.removeCache(CommonCacheModule.HRMUSER_DEPTS, user.getId());
		if (deptIds == null || deptIds.size() < 1) {
			return;
		}
		List<HrmDeptUserEntity> list = new ArrayList<HrmDeptUserEntity>();
		for (int i = 0; i < deptIds.size(); i++) {
			HrmDeptUserEntity deptUser = new HrmDeptUserEntity();
			deptUser.setHrmDeptId(deptIds.get(i));
			deptUser.setHrmUserId(user.getId());
			deptUser.setStatus(1);
			deptUser.setShoworder(order != null && order.length > i && order[i] != null ? order[i] : DataValueConsts.HRM_DATA_SORT);
			deptUser.setTenantId(user.getTenantId());
			list.add(deptUser);
			HrmCacheUtil.clearDeptUserCache(deptIds.get(i));
		}
		hrmDeptUserDao.insertBatch(list);
	}

	/**
	 * Only the attrs key is read; blank tags are skipped, and values are always saved under the
	 * default tenant.
	 */
	private void saveExtattr(String hrmUserId, DefaultTenantHrmUserVo vo) throws Exception {
		List<AttrVo> attrs = vo.getExtattr() == null ? null : vo.getExtattr().get("attrs");
		if (attrs != null) {
			for (AttrVo attr : attrs) {
				if (StringUtils.isNotBlank(attr.getTag())) {
					hrmUserAttrDao.saveValue(hrmUserId, attr.getTag(), attr.getValue(), TENANT_ID);
				}
			}
		}
	}

	private List<String> getBaseUserIds(List<String> hrmUserIds) throws Exception {
		List<String> baseUserIds = new ArrayList<String>();
		for (HrmUserEntity user : hrmUserDao.queryListByIds(hrmUserIds)) {
			if (StringUtils.isNotBlank(user.getBaseUserId())) {
				baseUserIds.add(user.getBaseUserId());
			}
		}
		return baseUserIds;
	}
}
