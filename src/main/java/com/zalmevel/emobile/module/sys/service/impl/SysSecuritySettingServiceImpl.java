/*
 * Spring service bean for system security settings that adds no logic of its own: getDao hands the
 * injected SysSecuritySettingDao to AbstractBaseServiceImpl, whose inherited operations then work
 * through that DAO.
 */
package com.zalmevel.emobile.module.sys.service.impl;

import com.zalmevel.emobile.api.dao.BaseDao;
import com.zalmevel.emobile.api.service.impl.AbstractBaseServiceImpl;
import com.zalmevel.emobile.module.sys.dao.SysSecuritySettingDao;
import com.zalmevel.emobile.module.sys.entity.SysSecuritySettingEntity;
import com.zalmevel.emobile.module.sys.service.SysSecuritySettingService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 系统安全设置
 */
@Service
public class SysSecuritySettingServiceImpl extends AbstractBaseServiceImpl<SysSecuritySettingEntity> implements SysSecuritySettingService {

	@Resource
	private SysSecuritySettingDao securitySettingDao;

	@Override
	public BaseDao<SysSecuritySettingEntity> getDao() {
		return securitySettingDao;
	}
}
