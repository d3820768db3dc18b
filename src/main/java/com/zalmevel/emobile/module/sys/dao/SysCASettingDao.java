/*
 * MyBatis mapper for the CA setting, with generic CRUD inherited from BaseDao, plus the
 * visibility-range rows kept per tenant.
 */
package com.zalmevel.emobile.module.sys.dao;

import com.zalmevel.emobile.api.dao.BaseDao;
import com.zalmevel.emobile.module.sys.entity.SysCASettingEntity;
import com.zalmevel.emobile.module.sys.entity.SysRemoteRightEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * CA集成设置，可见范围的行与远程设置的同形
 */
@Mapper
public interface SysCASettingDao extends BaseDao<SysCASettingEntity> {

    /**
     * When replacing a tenant's range, call this before saveRight, or the old rows stay beside the
     * new ones.
     */
    void deleteRightByTenantId(String tenantId);

    void saveRight(List<SysRemoteRightEntity> list);

    List<SysRemoteRightEntity> queryRightList(String tenantId);
}
