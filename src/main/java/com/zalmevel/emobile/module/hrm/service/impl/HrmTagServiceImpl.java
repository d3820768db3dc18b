/*
 * Decides whether a user is inside a tag's scope, directly or through a tagged department, and
 * looks up id and name rows for tag ids; missing input is answered early without any DAO call.
 */
package com.zalmevel.emobile.module.hrm.service.impl;

import com.zalmevel.emobile.module.hrm.dao.HrmTagDao;
import com.zalmevel.emobile.module.hrm.entity.HrmUserEntity;
import com.zalmevel.emobile.module.hrm.service.HrmDeptService;
import com.zalmevel.emobile.module.hrm.service.HrmTagService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class HrmTagServiceImpl implements HrmTagService {

	@Resource
	private HrmTagDao hrmTagDao;
	@Resource
	private HrmDeptService hrmDeptService;

	@Override
	public boolean judgeHrmUserInTagView(HrmUserEntity user, String tagId) throws Exception {
		if (user == null || StringUtils.isBlank(tagId)) {
			return false;
		}
		// Kind 1 entries are compared with the user's id, and a direct match ends the check before
		// departments load.
		if (hrmTagDao.listTagDataIds(tagId, 1).contains(user.getId())) {
			return true;
		}
		List<String> deptIds = hrmTagDao.listTagDataIds(tagId, 2);
		// Kind 2 entries are treated as department ids; an empty list gives false without calling
		// the department service, which gets null as its second argument.
		return deptIds.size() > 0 && hrmDeptService.judgeHrmUserInDeptOrPartyView(user, null, new HashSet<String>(deptIds));
	}

	@Override
	public List<Map<String, Object>> getTagIdAndNameListByIds(List<String> ids, String tenantId) throws Exception {
		if (ids == null || ids.size() < 1) {
			return new ArrayList<Map<String, Object>>();
		}
		return hrmTagDao.getTagIdAndNameListByIds(ids, tenantId);
	}
}
