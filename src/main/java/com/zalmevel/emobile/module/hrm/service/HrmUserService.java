/*
 * Person write operations that also keep the linked base users in step, plus batch status changes,
 * deletion, sign-out from the message service and id-name lookup. Write methods take the acting
 * base user and the client ip, return R and declare Exception.
 */
package com.zalmevel.emobile.module.hrm.service;

import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.module.hrm.entity.HrmUserEntity;
import com.zalmevel.emobile.module.hrm.vo.DefaultTenantHrmUserVo;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;

import java.util.List;
import java.util.Map;

/**
 * 通讯录人员
 */
public interface HrmUserService {

	/**
	 * 新增默认租户人员及其基础用户，成功时返回id；离职人员(enable 3)不新增，返回结果不带id
	 */
	R createDefaultTenantHrmUser2DbService(DefaultTenantHrmUserVo vo, SysBaseUserEntity baseUser, String ip, Integer baseidType,
			String outsysUserId) throws Exception;

	/**
	 * 修改人员及其基础用户；department为空时不改部门，manager_id、mainid为空时不改，""清空
	 */
	R updateDefaultTenantHrmUser2DbService(DefaultTenantHrmUserVo vo, SysBaseUserEntity baseUser, String ip) throws Exception;

	/**
	 * 修改非null字段，""清空
	 */
	int update(HrmUserEntity user) throws Exception;

	/**
	 * status uses the person status codes documented on HrmUserEntity.
	 */
	R setBatchStatus2DbService(List<String> hrmUserIds, int status, SysBaseUserEntity baseUser, String ip) throws Exception;

	/**
	 * Takes person row ids, like setBatchStatus2DbService.
	 */
	R deleteBatchHrmUser2DbService(List<String> hrmUserIds, SysBaseUserEntity baseUser, String ip) throws Exception;

	/**
	 * 使人员在消息服务下线
	 */
	void offLine(List<String> hrmUserIds) throws Exception;

	/**
	 * 人员的id(账号)、name
	 */
	List<Map<String, Object>> getUserIdAndNameListByIds(List<String> ids, String tenantId) throws Exception;
}
