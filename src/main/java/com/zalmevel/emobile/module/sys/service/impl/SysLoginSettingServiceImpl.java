/*
 * Handles the login setting, its device-binding range and the device-binding records. Range rows
 * are stored per data type (1 user, 2 party, 3 tag, 4 department) for the fixed tenant.
 * getLoginSetting assembles the range and the setting row into one read-only map and caches it
 * under a single key. Binding records are bound, unbound or deleted in batches through one helper
 * that reports how many rows changed.
 */
package com.zalmevel.emobile.module.sys.service.impl;

import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.core.util.ErrcodeUtil;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.sys.dao.SysLoginSettingDao;
import com.zalmevel.emobile.module.sys.entity.SysLoginSettingEntity;
import com.zalmevel.emobile.module.sys.entity.SysRemoteRightEntity;
import com.zalmevel.emobile.module.sys.service.SysLoginSettingService;
import com.zalmevel.emobile.module.sys.vo.DeviceBindQueryVo;
import com.zalmevel.emobile.module.sys.vo.DoBatchDindDeviceVo;
import com.zalmevel.emobile.module.sys.vo.DoDindDeviceVo;
import com.zalmevel.emobile.module.sys.vo.SysLoginSettingVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 登录设置与设备绑定
 */
@Service
public class SysLoginSettingServiceImpl implements SysLoginSettingService {

	private static final String TENANT_ID = "1";

	/**
	 * Single key in the login-setting cache module; the whole assembled map is stored under it.
	 */
	private static final String CACHE_KEY = "loginSetting";

	/**
	 * 设备绑定范围的人员数据类型：1人员，2部门及下级，3标签，4部门
	 */
	private static final String[] RIGHT_LISTS = { null, "userlist", "partylist", "taglist", "deptlist" };

	@Autowired
	private SysLoginSettingDao loginSettingDao;

	@Override
	public void setClickLoginSetting(SysLoginSettingVo vo) throws Exception {
		SysLoginSettingEntity loginSetting = new SysLoginSettingEntity();
		// Only the click-login flag is set on a new entity before the update.
		loginSetting.setClickLoginEnable(vo.getClick_login_enable());
		loginSettingDao.update(loginSetting);
	}

	@Override
	@Transactional
	public void updateRight(SysLoginSettingVo vo) throws Exception {
		// 只在保存设备绑定设置且给出范围时替换
		if (vo.getEnable_device_bind() == null || (vo.getUserlist() == null && vo.getPartylist() == null
				&& vo.getTaglist() == null && vo.getDeptlist() == null)) {
			return;
		}
		// Reached only when the device-binding flag is present and at least one list is non-null;
		// a non-null empty list still clears the range.
		List<SysRemoteRightEntity> rights = new ArrayList<>();
		// Array position becomes hrmDataType, matching the RIGHT_LISTS order, and ids are stored
		// as given with no open-id conversion. For example, userlist ["a"] with taglist ["t"]
		// yields rows (1, a) and (3, t).
		String[][] lists = { null, vo.getUserlist(), vo.getPartylist(), vo.getTaglist(), vo.getDeptlist() };
		for (int type = 1; type < lists.length; type++) {
			if (lists[type] == null) {
				continue;
			}
			for (String id : lists[type]) {
				SysRemoteRightEntity right = new SysRemoteRightEntity();
				right.setHrmDataType(type);
				right.setHrmDataId(id);
				right.setStatus(1);
				right.setTenantId(TENANT_ID);
				rights.add(right);
			}
		}
		// Delete-then-insert inside the transaction replaces the tenant's whole range.
		loginSettingDao.deleteRightByTenantId(TENANT_ID);
		if (rights.size() > 0) {
			loginSettingDao.saveRight(rights);
		}
	}

	@Override
	public int update(SysLoginSettingEntity loginSetting) throws Exception {
		return loginSettingDao.update(loginSetting);
	}

	@SuppressWarnings("unchecked")
	@Override
	public R getLoginSetting() throws Exception {
		// The map is rebuilt from the database only when the cache has no entry under CACHE_KEY.
		Map<String, Object> data = (Map<String, Object>) CommonCacheUtils.getCache(CommonCacheModule.LOGIN_SETTING, CACHE_KEY);
		if (data == null) {
			data = new HashMap<>();
			for (int type = 1; type < RIGHT_LISTS.length; type++) {
				data.put(RIGHT_LISTS[type], new ArrayList<String>());
			}
			for (SysRemoteRightEntity right : loginSettingDao.queryRightList(TENANT_ID)) {
				// Rows with a null or out-of-range type are skipped, so the cast and the lookup
				// below always hit one of the four pre-filled lists.
				if (right.getHrmDataType() != null && right.getHrmDataType() > 0 && right.getHrmDataType() < RIGHT_LISTS.length) {
					((List<String>) data.get(RIGHT_LISTS[right.getHrmDataType()])).add(right.getHrmDataId());
				}
			}
			data.put("loginSetting", loginSettingDao.queryFirst());
			// The top-level map is wrapped as unmodifiable before caching, so callers cannot add
			// or replace its entries.
			data = Collections.unmodifiableMap(data);
			CommonCacheUtils.makeCache(CommonCacheModule.LOGIN_SETTING, CACHE_KEY, data);
		}
		return R.ok(data);
	}

	@Override
	public Map<String, Object> queryDeviceBind(DeviceBindQueryVo vo) throws Exception {
		// list and total come from two separate queries given the same filter object.
		Map<String, Object> result = new HashMap<>();
		result.put("list", loginSettingDao.queryDeviceBind(vo));
		result.put("total", loginSettingDao.queryDeviceBindTotal(vo));
		return result;
	}

	@Override
	public R batchDoDindDevice(DoBatchDindDeviceVo vo) throws Exception {
		if (vo.getIds() == null || vo.getIds().isEmpty()) {
			return ErrcodeUtil.getR(40082);
		}
		return doDevice(vo.getIds(), vo.getType());
	}

	@Override
	public R doDindDevice(DoDindDeviceVo vo) throws Exception {
		return doDevice(Collections.singletonList(vo.getId()), vo.getType());
	}

	/**
	 * 1绑定，2解绑，3删除；没有记录被改动时返回40082
	 */
	private R doDevice(List<String> ids, Integer type) {
		int count;
		// A null type or one outside 1..3 returns 40081 before any DAO call; bind writes status 1
		// and unbind status 0.
		if (type == null || type < 1 || type > 3) {
			return ErrcodeUtil.getR(40081);
		} else if (type == 3) {
			count = loginSettingDao.deleteDeviceBind(ids);
		} else {
			count = loginSettingDao.updateDeviceBindStatus(ids, type == 1 ? 1 : 0);
		}
		// A zero count, such as ids that match no record, becomes 40082 instead of success.
		if (count < 1) {
			return ErrcodeUtil.getR(40082);
		}
		return R.ok().put("count", count);
	}
}
