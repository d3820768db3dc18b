package com.zalmevel.emobile.module.hrm.service;

import com.zalmevel.emobile.module.hrm.entity.HrmUserEntity;

import java.util.List;
import java.util.Map;

/**
 * 标签
 */
public interface HrmTagService {

	/**
	 * 人员是否在标签内：标签直接包含人员，或包含人员所在部门及其上级部门
	 */
	boolean judgeHrmUserInTagView(HrmUserEntity user, String tagId) throws Exception;

	/**
	 * 标签的id(openid)、name
	 */
	List<Map<String, Object>> getTagIdAndNameListByIds(List<String> ids, String tenantId) throws Exception;
}
