/*
 * MyBatis mapper that reads a tenant's contacts data interface settings by tenant id.
 */
package com.zalmevel.emobile.module.setting.dao;

import com.zalmevel.emobile.module.setting.entity.SettingHrmDataInterfaceEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * 通讯录数据接口设置
 */
@Mapper
public interface SettingHrmDataInterfaceDao {

	SettingHrmDataInterfaceEntity queryByTenantId(String tenantId) throws Exception;
}
