/*
 * Saves and reads the handwritten-signature switch for one tenant. save builds a complete entity
 * from the request, then inserts it when the tenant has no row yet and otherwise calls update. get
 * returns whatever row the tenant has under the key signSetting.
 */
package com.zalmevel.emobile.module.sys.service.impl;

import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.module.sys.dao.SysSignSettingDao;
import com.zalmevel.emobile.module.sys.entity.SysSignSettingEntity;
import com.zalmevel.emobile.module.sys.service.SysSignSettingService;
import com.zalmevel.emobile.module.sys.vo.SysSignSettingVo;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 手写签批设置，每个租户一条
 */
@Service
public class SysSignSettingServiceImpl implements SysSignSettingService {

	@Resource
	private SysSignSettingDao signSettingDao;

	@Override
	public R save(SysSignSettingVo signSettingVo, String userId, String tenantId) throws Exception {
		SysSignSettingEntity signSetting = new SysSignSettingEntity();
		// A new UUID is generated on every call, the update branch included.
		signSetting.setId(IdUtils.getUuidByJdk());
		signSetting.setEnabled(signSettingVo.getEnabled());
		signSetting.setStatus(1);
		signSetting.setTenantId(tenantId);
		// The lookup runs after the entity is built, so the same object goes to either save or
		// update; a null result means the tenant has no row yet.
		if (signSettingDao.queryByTenantId(tenantId) == null) {
			signSettingDao.save(signSetting);
		} else {
			signSettingDao.update(signSetting);
		}
		return R.ok();
	}

	@Override
	public R get(String userId, String tenantId) throws Exception {
		// The query result is put into the response as is, so a tenant without a row gets no
		// stored setting under signSetting.
		return R.ok().put("signSetting", signSettingDao.queryByTenantId(tenantId));
	}
}
