package com.zalmevel.emobile.module.msg.service;

import com.zalmevel.emobile.module.hrm.entity.HrmDeptEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmUserEntity;

import java.util.List;

/**
 * 部门群：消息服务上每个部门一个群，成员随通讯录变化
 */
public interface MsgGroupDeptService {

	/**
	 * 人员部门改变后，调整其所在的部门群
	 */
	void hrmUserUpdate(HrmUserEntity user) throws Exception;

	/**
	 * 主次账号或上级改变后处理人员的部门群，次账号不在部门群中
	 */
	void hrmSubUserUpdate(HrmUserEntity user);

	/**
	 * 将人员(基础用户id)移出所有部门群
	 */
	void hrmUserDelete(List<String> baseUserIds) throws Exception;

	/**
	 * 按部门当前人员刷新部门群成员
	 */
	void hrmDeptUpdateBatch(List<HrmDeptEntity> depts) throws Exception;

	/**
	 * 部门删除后解散部门群
	 */
	void hrmDeptDelete(String deptDataId, String tenantId) throws Exception;
}
