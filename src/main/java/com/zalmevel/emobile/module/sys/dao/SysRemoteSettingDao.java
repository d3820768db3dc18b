package com.zalmevel.emobile.module.sys.dao;

import com.zalmevel.emobile.api.dao.BaseDao;
import com.zalmevel.emobile.module.sys.entity.SysRemoteRightEntity;
import com.zalmevel.emobile.module.sys.entity.SysRemoteSettingEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 远程设置
 */
@Mapper
public interface SysRemoteSettingDao extends BaseDao<SysRemoteSettingEntity> {

    /**
     * 根据tenant_id删除
     *
     * @param tenantId
     * @throws Exception
     */
    void deleteRightByTenantId(@Param("tenantId") String tenantId) throws Exception;

    /**
     * 保存
     *
     * @param list
     * @throws Exception
     */
    void saveRight(List<SysRemoteRightEntity> list) throws Exception;

    /**
     * 获取列表
     *
     * @param tenantId
     * @return
     * @throws Exception
     */
    List<SysRemoteRightEntity> queryRightList(String tenantId) throws Exception;

}
