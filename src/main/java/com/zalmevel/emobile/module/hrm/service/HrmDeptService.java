package com.zalmevel.emobile.module.hrm.service;

import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.module.hrm.entity.HrmDeptEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmUserEntity;
import com.zalmevel.emobile.module.hrm.vo.HrmDeptVo;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.vo.SysLangDataVo;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 部门
 */
public interface HrmDeptService {

	/**
	 * 新增部门；deptId为空或0时生成openid，id为空时生成id，均回写到dept
	 */
	R createDept2DbService(HrmDeptEntity dept, List<SysLangDataVo> langData, SysBaseUserEntity baseUser, String ip) throws Exception;

	/**
	 * 按vo修改部门(名称、排序为空时不改)，同时保存dept上的外部系统关联，上级改变时下级的上级路径随之改变
	 */
	R updateDept2DbService(HrmDeptEntity dept, HrmDeptVo vo, SysBaseUserEntity baseUser, String ip) throws Exception;

	/**
	 * 删除部门及其所有下级部门，以及其中的人员关系
	 */
	R deleteDept2DbService(HrmDeptEntity dept, SysBaseUserEntity baseUser, String ip, boolean flag) throws Exception;

	/**
	 * 列表中上级不在列表中的部门的openid
	 */
	List<Long> getRootDeptFromDeptDataIdList(List<String> deptDataIds, String tenantId) throws Exception;

	/**
	 * 部门的id(openid)、name
	 */
	List<Map<String, Object>> getDeptIdAndNameListByIds(List<String> ids, String tenantId) throws Exception;

	/**
	 * 人员是否在部门(deptIds)中，或在部门及其下级部门(partyIds)中
	 */
	boolean judgeHrmUserInDeptOrPartyView(HrmUserEntity user, Set<String> deptIds, Set<String> partyIds) throws Exception;
}
