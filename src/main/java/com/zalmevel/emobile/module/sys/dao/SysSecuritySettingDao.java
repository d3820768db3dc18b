package com.zalmevel.emobile.module.sys.dao;

import com.zalmevel.emobile.api.dao.BaseDao;
import com.zalmevel.emobile.module.sys.entity.SysSecuritySettingEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * 系统安全设置
 */
@Mapper
public interface SysSecuritySettingDao extends BaseDao<SysSecuritySettingEntity> {

}
