package com.zalmevel.emobile.module.sys.dao;

import com.zalmevel.emobile.api.dao.BaseDao;
import com.zalmevel.emobile.module.sys.entity.SysChatFileLimitEntity;
import com.zalmevel.emobile.module.sys.entity.SysFileuploadLimitEntity;
import com.zalmevel.emobile.module.sys.entity.SysGroupNumberLimitEntity;
import com.zalmevel.emobile.module.sys.entity.SysMsgCreateDingViewEntity;
import com.zalmevel.emobile.module.sys.entity.SysMsgCreateGroupViewEntity;
import com.zalmevel.emobile.module.sys.entity.SysMsgPushViewEntity;
import com.zalmevel.emobile.module.sys.entity.SysMsgSettingEntity;
import com.zalmevel.emobile.module.sys.entity.SysMsgSettingExtEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 消息设置
 */
@Mapper
public interface SysMsgSettingDao extends BaseDao<SysMsgSettingEntity> {

    /**
     * 删除创建组权限
     *
     * @param tenantId
     * @throws Exception
     */
    void deleteCreateGroupRirhtByTenantId(String tenantId) throws Exception;

    /**
     * 删除创建Ding消息权限
     *
     * @param tenantId
     * @throws Exception
     */
    void deleteCreateDingRirhtByTenantId(String tenantId) throws Exception;

    /**
     * 删除消息推送权限
     *
     * @param tenantId
     * @throws Exception
     */
    void deletePushRirhtByTenantId(String tenantId) throws Exception;

    /**
     * 保存创建组权限
     *
     * @param list
     * @throws Exception
     */
    void saveCreateGroupRirht(List<SysMsgCreateGroupViewEntity> list) throws Exception;

    /**
     * 保存创建Ding消息权限
     *
     * @param list
     * @throws Exception
     */
    void saveCreateDingRirht(List<SysMsgCreateDingViewEntity> list) throws Exception;

    /**
     * 保存消息推送权限
     *
     * @param list
     * @throws Exception
     */
    void savePushRirht(List<SysMsgPushViewEntity> list) throws Exception;

    /**
     * 获取创建组权限列表
     *
     * @param tenantId
     * @return
     * @throws Exception
     */
    List<SysMsgCreateGroupViewEntity> queryCreateGroupRightList(String tenantId) throws Exception;

    /**
     * 获取创建Ding消息权限列表
     *
     * @param tenantId
     * @return
     * @throws Exception
     */
    List<SysMsgCreateDingViewEntity> queryCreateDingRightList(String tenantId) throws Exception;

    /**
     * 获取消息推送权限列表
     *
     * @param tenantId
     * @return
     * @throws Exception
     */
    List<SysMsgPushViewEntity> queryPushRightList(String tenantId) throws Exception;

    /**
     * 获取创建组人数限制列表
     *
     * @param tenantId
     * @param isOrderByPriority 是否根据优先级排序
     * @return
     * @throws Exception
     */
    List<SysGroupNumberLimitEntity> queryGroupNumberLimitList(@Param("tenantId") String tenantId, @Param("isOrderByPriority") boolean isOrderByPriority) throws Exception;

    /**
     * 创建组人数限制
     *
     * @param sysGroupNumberLimit
     * @throws Exception
     */
    void groupNumberLimitCreate(SysGroupNumberLimitEntity sysGroupNumberLimit) throws Exception;

    /**
     * 修改组人数限制
     *
     * @param sysGroupNumberLimit
     * @throws Exception
     */
    void groupNumberLimitUpdate(SysGroupNumberLimitEntity sysGroupNumberLimit) throws Exception;

    /**
     * 删除组人数限制
     *
     * @param id
     */
    void groupNumberLimitDelete(@Param("id") String id);

    /**
     * 根据id获取组人数限制
     *
     * @param id
     * @return
     * @throws Exception
     */
    SysGroupNumberLimitEntity getSysGroupNumberLimitById(@Param("id") String id) throws Exception;

    /**
     * 创建聊天文件大小限制
     *
     * @param sysChatFileLimit
     * @throws Exception
     */
    void chatFileLimitCreate(SysChatFileLimitEntity sysChatFileLimit) throws Exception;

    /**
     * 删除聊天文件大小限制
     *
     * @param id
     */
    void chatFileLimitDelete(@Param("id") String id) throws Exception;

    /**
     * 修改聊天文件大小限制
     *
     * @param sysChatFileLimit
     * @throws Exception
     */
    void chatFileLimitUpdate(SysChatFileLimitEntity sysChatFileLimit) throws Exception;

    /**
     * 获取聊天文件大小限制列表
     *
     * @param tenantId
     * @param isOrderByPriority 是否根据优先级排序
     * @return
     * @throws Exception
     */
    List<SysChatFileLimitEntity> queryChatFileLimitList(@Param("tenantId") String tenantId, @Param("isOrderByPriority") boolean isOrderByPriority) throws Exception;

    /**
     * 根据id获取聊天文件大小限制
     *
     * @param id
     * @return
     * @throws Exception
     */
    SysChatFileLimitEntity getSysChatFileLimitById(@Param("id") String id) throws Exception;

    /**
     * 获取文件上传限制列表
     *
     * @return
     * @throws Exception
     */
    List<SysFileuploadLimitEntity> queryFileuploadLimitList() throws Exception;

    /**
     * 新建文件上传
     *
     * @param limit
     * @throws Exception
     */
    void fileuploadLimitCreate(SysFileuploadLimitEntity limit) throws Exception;

    /**
     * 修改文件上传
     *
     * @param limit
     * @throws Exception
     */
    void fileuploadLimitUpdate(SysFileuploadLimitEntity limit) throws Exception;

    /**
     * 根据id获取附件设置
     *
     * @param id
     * @return
     * @throws Exception
     */
    SysFileuploadLimitEntity getSysFileuploadLimitById(@Param("id") String id) throws Exception;

    /**
     * 删除文件上传
     *
     * @param id
     */
    void fileuploadLimitDelete(@Param("id") String id) throws Exception;


    /**
     * 编辑其他设置
     *
     * @param sysMsgSettingExt
     * @throws Exception
     */
    void updateExt(SysMsgSettingExtEntity sysMsgSettingExt) throws Exception;

    /**
     * 获取其他设置
     *
     * @return
     * @throws Exception
     */
    SysMsgSettingExtEntity queryExt() throws Exception;

}
