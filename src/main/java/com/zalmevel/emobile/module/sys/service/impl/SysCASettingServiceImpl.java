/*
 * Stores the single CA integration setting and its visibility range, and reads both back with
 * names resolved. save converts each non-empty open-id list (party, department, user, tag) to
 * internal ids and builds range rows with one data type per list. It then upserts the setting row
 * and replaces the tenant's range rows. get groups the stored rows by type and asks the HRM user,
 * department and tag services for id/name lists, both methods working on the fixed tenant "1".
 */
package com.zalmevel.emobile.module.sys.service.impl;

import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.core.util.ErrcodeUtil;
import com.zalmevel.emobile.core.util.HrmIdConvertUtils;
import com.zalmevel.emobile.module.hrm.service.HrmDeptService;
import com.zalmevel.emobile.module.hrm.service.HrmTagService;
import com.zalmevel.emobile.module.hrm.service.HrmUserService;
import com.zalmevel.emobile.module.sys.dao.SysCASettingDao;
import com.zalmevel.emobile.module.sys.entity.SysRemoteRightEntity;
import com.zalmevel.emobile.module.sys.service.SysCASettingService;
import com.zalmevel.emobile.module.sys.vo.SysCASettingVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * CA集成设置，可见范围与远程协助设置相同：1 人员，2 部门（含下级），3 标签，4 部门
 */
@Service
public class SysCASettingServiceImpl implements SysCASettingService {

	@Resource
	private SysCASettingDao caSettingDao;
	@Resource
	private HrmDeptService hrmDeptService;
	@Resource
	private HrmTagService hrmTagService;
	@Resource
	private HrmUserService hrmUserService;

	//只保存一条设置；任一范围列表不为null时替换全部可见范围，open id全部转换失败时不做任何修改
	@Override
	@Transactional
	public R save(SysCASettingVo caSettingVo) throws Exception {
		String tenantId = "1";
		List<SysRemoteRightEntity> rights = null;
		// rights stays null only when all four lists are null, and the stored range is then kept.
		// A list that is non-null but empty still makes rights non-null, so the range is cleared;
		// for example partylist [] with the others null deletes every range row.
		if (caSettingVo.getUserlist() != null || caSettingVo.getDeptlist() != null
				|| caSettingVo.getPartylist() != null || caSettingVo.getTaglist() != null) {
			rights = new ArrayList<>();
			if (caSettingVo.getPartylist() != null && caSettingVo.getPartylist().size() > 0) {
				// Party ids become type 2 and department ids type 4, though both use the
				// department converter. An empty conversion result returns before any write, so
				// neither the setting nor the range changes.
				List<String> ids = HrmIdConvertUtils.batchDeptOpenId2Id(caSettingVo.getPartylist(), tenantId, true);
				if (ids == null || ids.size() < 1) {
					return ErrcodeUtil.getR(40066);
				}
				addRights(rights, ids, 2, tenantId);
			}
			if (caSettingVo.getDeptlist() != null && caSettingVo.getDeptlist().size() > 0) {
				List<String> ids = HrmIdConvertUtils.batchDeptOpenId2Id(caSettingVo.getDeptlist(), tenantId, true);
				if (ids == null || ids.size() < 1) {
					return ErrcodeUtil.getR(40066);
				}
				addRights(rights, ids, 4, tenantId);
			}
			if (caSettingVo.getUserlist() != null && caSettingVo.getUserlist().size() > 0) {
				List<String> ids = HrmIdConvertUtils.batchUserOpenId2Id(caSettingVo.getUserlist(), tenantId, true);
				if (ids == null || ids.size() < 1) {
					return ErrcodeUtil.getR(40031);
				}
				addRights(rights, ids, 1, tenantId);
			}
			if (caSettingVo.getTaglist() != null && caSettingVo.getTaglist().size() > 0) {
				List<String> ids = HrmIdConvertUtils.batchTagOpenId2Id(caSettingVo.getTaglist(), tenantId, true);
				if (ids == null || ids.size() < 1) {
					return ErrcodeUtil.getR(40069);
				}
				addRights(rights, ids, 3, tenantId);
			}
		}
		// The setting upsert runs after all conversions succeeded and whether or not range lists
		// were sent.
		if (caSettingDao.queryFirst() == null) {
			caSettingDao.save(caSettingVo.toEntity());
		} else {
			caSettingDao.update(caSettingVo.toEntity());
		}
		// Delete-then-insert inside the transaction; when every given list was empty, no range
		// rows remain.
		if (rights != null) {
			caSettingDao.deleteRightByTenantId(tenantId);
			if (rights.size() > 0) {
				caSettingDao.saveRight(rights);
			}
		}
		return R.ok();
	}

	/**
	 * Appends one active (status 1) row per converted id with the given data type and tenant, in
	 * the order the caller processes the lists.
	 */
	private void addRights(List<SysRemoteRightEntity> rights, List<String> ids, int hrmDataType, String tenantId) {
		for (String id : ids) {
			SysRemoteRightEntity right = new SysRemoteRightEntity();
			right.setHrmDataId(id);
			right.setHrmDataType(hrmDataType);
			right.setStatus(1);
			right.setTenantId(tenantId);
			rights.add(right);
		}
	}

	//可见范围转为{id,name}
	@Override
	public R get() throws Exception {
		String tenantId = "1";
		List<String> userids = new ArrayList<>();
		List<String> partyids = new ArrayList<>();
		List<String> deptids = new ArrayList<>();
		List<String> tagids = new ArrayList<>();
		for (SysRemoteRightEntity right : caSettingDao.queryRightList(tenantId)) {
			// Types 1, 2, 3 and 4 go to userlist, partylist, taglist and deptlist; rows with any
			// other type are ignored.
			if (right.getHrmDataType() == 1) {
				userids.add(right.getHrmDataId());
			} else if (right.getHrmDataType() == 2) {
				partyids.add(right.getHrmDataId());
			} else if (right.getHrmDataType() == 3) {
				tagids.add(right.getHrmDataId());
			} else if (right.getHrmDataType() == 4) {
				deptids.add(right.getHrmDataId());
			}
		}
		// An empty group returns this shared empty list instead of calling an HRM service with no
		// ids.
		List<Map<String, Object>> empty = new ArrayList<>();
		return R.ok().put("caSetting", caSettingDao.queryFirst())
				.put("userlist", userids.isEmpty() ? empty : hrmUserService.getUserIdAndNameListByIds(userids, tenantId))
				.put("partylist", partyids.isEmpty() ? empty : hrmDeptService.getDeptIdAndNameListByIds(partyids, tenantId))
				.put("deptlist", deptids.isEmpty() ? empty : hrmDeptService.getDeptIdAndNameListByIds(deptids, tenantId))
				.put("taglist", tagids.isEmpty() ? empty : hrmTagService.getTagIdAndNameListByIds(tagids, tenantId));
	}
}
