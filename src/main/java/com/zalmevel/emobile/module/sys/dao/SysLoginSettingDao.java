/*
 * MyBatis mapper for the single login-settings row, its device-binding range rows per tenant, and
 * the paged device-binding records.
 */
package com.zalmevel.emobile.module.sys.dao;

import com.zalmevel.emobile.module.sys.entity.SysLoginSettingEntity;
import com.zalmevel.emobile.module.sys.entity.SysRemoteRightEntity;
import com.zalmevel.emobile.module.sys.vo.DeviceBindQueryVo;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 登录设置
 */
@Mapper
public interface SysLoginSettingDao {

	/**
	 * Reads the first row only, since the settings live in one row.
	 */
	SysLoginSettingEntity queryFirst();

	/**
	 * 只更新非空字段
	 */
	int update(SysLoginSettingEntity loginSetting);

	/**
	 * 设备绑定范围
	 */
	void deleteRightByTenantId(String tenantId);

	void saveRight(List<SysRemoteRightEntity> list);

	List<SysRemoteRightEntity> queryRightList(String tenantId);

	/**
	 * 设备绑定记录
	 */
	List<Map<String, Object>> queryDeviceBind(DeviceBindQueryVo vo);

	/**
	 * Counts rows under the same filter as queryDeviceBind, so the pair gives one page plus its
	 * total.
	 */
	int queryDeviceBindTotal(DeviceBindQueryVo vo);

	/**
	 * Applies one status to every listed binding id in a single statement.
	 */
	int updateDeviceBindStatus(@Param("ids") List<String> ids, @Param("status") int status);

	int deleteDeviceBind(@Param("ids") List<String> ids);
}
