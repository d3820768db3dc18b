/*
 * Service contract for login settings and device binding: it saves sections of the single settings
 * row, reads that row back with its binding range, pages the binding records, and binds devices
 * one at a time or in a batch.
 */
package com.zalmevel.emobile.module.sys.service;

import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.module.sys.entity.SysLoginSettingEntity;
import com.zalmevel.emobile.module.sys.vo.DeviceBindQueryVo;
import com.zalmevel.emobile.module.sys.vo.DoBatchDindDeviceVo;
import com.zalmevel.emobile.module.sys.vo.DoDindDeviceVo;
import com.zalmevel.emobile.module.sys.vo.SysLoginSettingVo;

import java.util.Map;

/**
 * 登录设置与设备绑定
 */
public interface SysLoginSettingService {

	/**
	 * 保存一键登录设置
	 */
	public void setClickLoginSetting(SysLoginSettingVo vo) throws Exception;

	/**
	 * 保存设备绑定范围（带设备绑定设置且给出范围时）
	 */
	public void updateRight(SysLoginSettingVo vo) throws Exception;

	/**
	 * 只更新非空字段
	 */
	public int update(SysLoginSettingEntity loginSetting) throws Exception;

	/**
	 * loginSetting及设备绑定范围userlist、deptlist、partylist、taglist
	 */
	public R getLoginSetting() throws Exception;

	/**
	 * list及total
	 */
	public Map<String, Object> queryDeviceBind(DeviceBindQueryVo vo) throws Exception;

	/**
	 * Batch and single device binding; both answer with R.
	 */
	public R batchDoDindDevice(DoBatchDindDeviceVo vo) throws Exception;

	public R doDindDevice(DoDindDeviceVo vo) throws Exception;
}
