package com.zalmevel.emobile.module.sys.service.impl;

import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.sys.dao.SysBaseUserDao;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.service.SysBaseUserService;
import com.zalmevel.emobile.module.sys.service.SysLangDataService;
import com.zalmevel.emobile.module.sys.vo.SysLangDataVo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SysBaseUserServiceImpl implements SysBaseUserService {

	private static final String LANG_TAG_NAME = "em_sys_base_user:user_name";

	@Resource
	private SysBaseUserDao sysBaseUserDao;
	@Resource
	private SysLangDataService sysLangDataService;

	@Override
	public int save(SysBaseUserEntity user, List<SysLangDataVo> langData, String tenantId) throws Exception {
		if (user.getTenantId() == null) {
			user.setTenantId(tenantId);
		}
		int count = sysBaseUserDao.save(user);
		CommonCacheUtils.removeCache(CommonCacheModule.BASE_USER, user.getId());
		if (langData != null) {
			sysLangDataService.saveLangData(user.getId(), LANG_TAG_NAME, langData, tenantId);
		}
		return count;
	}

	@Override
	public int update(SysBaseUserEntity user, List<SysLangDataVo> langData, String tenantId, boolean nameModify) throws Exception {
		int count = sysBaseUserDao.update(user);
		CommonCacheUtils.removeCache(CommonCacheModule.BASE_USER, user.getId());
		if (count > 0 && langData != null) {
			sysLangDataService.saveLangData(user.getId(), LANG_TAG_NAME, langData, tenantId);
		}
		return count;
	}
}
