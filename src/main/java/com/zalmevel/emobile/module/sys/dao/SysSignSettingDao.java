/*
 * MyBatis mapper for the per-tenant handwriting-signature switch: look it up by tenant, insert it,
 * or update it by tenant id.
 */
package com.zalmevel.emobile.module.sys.dao;

import com.zalmevel.emobile.module.sys.entity.SysSignSettingEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * 手写签批设置，按租户一条
 */
@Mapper
public interface SysSignSettingDao {

    SysSignSettingEntity queryByTenantId(String tenantId);

    int save(SysSignSettingEntity entity);

    /**
     * 按tenant_id更新
     */
    int update(SysSignSettingEntity entity);
}
