/*
 * Keeps one message-server group per department in step with the HR cache. Each entry point first
 * checks enabled() and reloads its entity from HrmCacheUtil, then hands off to refreshGroup or
 * dissolveGroup. refreshGroup builds the wanted member list from the cache, compares it with the
 * members the server reports, and sends only the additions and removals. Groups are recognised by
 * the hrmdept_ prefix, so stripping the prefix gives the department id back. Dissolving removes
 * every member; the group itself is not deleted.
 */
package com.zalmevel.emobile.module.msg.service.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.zalmevel.emobile.core.util.BaseSettingUtils;
import com.zalmevel.emobile.core.util.HrmCacheUtil;
import com.zalmevel.emobile.module.hrm.entity.HrmDeptEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmUserEntity;
import com.zalmevel.emobile.module.msg.service.MsgGroupDeptService;
import com.zalmevel.emobile.module.msg.util.MsgApiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 部门群：群id为前缀加部门id，成员为部门下正常状态的主账号；开启部门群(emobile.hrm.group.dept为1)且开启消息推送时处理
 */
@Service
public class MsgGroupDeptServiceImpl implements MsgGroupDeptService {

	private static final Logger logger = LoggerFactory.getLogger(MsgGroupDeptServiceImpl.class);

	private static final String GROUP_PREFIX = "hrmdept_";

	/**
	 * 群类型：部门群
	 */
	private static final int GROUP_TYPE_DEPT = 1;

	@Override
	public void hrmUserUpdate(HrmUserEntity user) throws Exception {
		// Reloading from the cache replaces the caller's possibly stale entity. A null argument, a
		// disabled feature or a missing cache entry all end the call here.
		user = user == null || !enabled() ? null : HrmCacheUtil.getUserCacheById(user.getId(), false);
		if (user == null) {
			return;
		}
		// 现在所在部门的群及原来所在的部门群都按部门现有人员刷新
		Set<String> deptIds = new LinkedHashSet<String>(HrmCacheUtil.getMyDeptDataIdCache(user.getId(), user.getTenantId(), false));
		for (String groupId : getUserDeptGroupIds(user.getBaseUserId())) {
			// Stripping the prefix recovers the department id, for example hrmdept_42 becomes 42.
			deptIds.add(groupId.substring(GROUP_PREFIX.length()));
		}
		for (String deptId : deptIds) {
			// The cache may return null for a department that is gone; refreshGroup returns early
			// on null.
			refreshGroup(HrmCacheUtil.getDeptCacheById(deptId, false));
		}
	}

	@Override
	public void hrmSubUserUpdate(HrmUserEntity user) {
		// Unlike the other entry points, this one catches and logs every exception, so its caller
		// never sees a failure.
		try {
			user = user == null || !enabled() ? null : HrmCacheUtil.getUserCacheById(user.getId(), false);
			if (user == null) {
				return;
			}
			// A user with a main id is a secondary account, which only ever leaves department
			// groups; a user without one is refreshed like any changed user.
			if (StringUtils.isNotBlank(user.getMainId())) {
				hrmUserDelete(Collections.singletonList(user.getBaseUserId()));
			} else {
				hrmUserUpdate(user);
			}
		} catch (Exception e) {
			logger.error("次账号部门群处理错误：" + e.getMessage(), e);
		}
	}

	@Override
	public void hrmUserDelete(List<String> baseUserIds) throws Exception {
		// An empty list passes this check and loops zero times.
		if (baseUserIds == null || !enabled()) {
			return;
		}
		for (String baseUserId : baseUserIds) {
			for (String groupId : getUserDeptGroupIds(baseUserId)) {
				// One removal request per group the server lists for this user, with an empty
				// operator.
				MsgApiUtils.deleteGroupMember(groupId, baseUserId, "");
			}
		}
	}

	@Override
	public void hrmDeptUpdateBatch(List<HrmDeptEntity> depts) throws Exception {
		if (depts == null || !enabled()) {
			return;
		}
		// Ids are deduplicated in input order and null entries are skipped, so a department
		// repeated in the batch is refreshed once.
		Set<String> deptIds = new LinkedHashSet<String>();
		for (HrmDeptEntity dept : depts) {
			if (dept != null) {
				deptIds.add(dept.getId());
			}
		}
		for (String deptId : deptIds) {
			refreshGroup(HrmCacheUtil.getDeptCacheById(deptId, false));
		}
	}

	@Override
	public void hrmDeptDelete(String deptDataId, String tenantId) throws Exception {
		if (enabled()) {
			dissolveGroup(GROUP_PREFIX + deptDataId);
		}
	}

	private boolean enabled() {
		// Both the group-dept setting, which must equal exactly 1, and message push must be on;
		// otherwise every entry point does nothing.
		return BaseSettingUtils.getEnableGroupDept() == 1 && MsgApiUtils.enablePush();
	}

	/**
	 * 按部门现有人员增减群成员，群不存在时建群，部门已删除时解散
	 */
	private void refreshGroup(HrmDeptEntity dept) throws Exception {
		if (dept == null) {
			return;
		}
		String groupId = GROUP_PREFIX + dept.getId();
		// Department status 3 dissolves the group instead of syncing its members.
		if (dept.getStatus() == 3) {
			dissolveGroup(groupId);
			return;
		}
		List<String> members = new ArrayList<String>();
		for (String hrmUserId : HrmCacheUtil.getDeptUserDataIdListByDeptId(dept.getId(), dept.getTenantId(), false)) {
			HrmUserEntity user = HrmCacheUtil.getUserCacheById(hrmUserId, true);
			// Only users with status 1, no main id and a non-blank base user id become members, so
			// secondary accounts are never added.
			if (user != null && user.getStatus() == 1 && StringUtils.isBlank(user.getMainId()) && StringUtils.isNotBlank(user.getBaseUserId())) {
				members.add(user.getBaseUserId());
			}
		}
		JsonNode group = getGroup(groupId);
		if (group == null) {
			// With no group and no eligible members, nothing is created. Otherwise all members are
			// sent, plus the first nine at most as a separate list; for example, 12 members send
			// the first 9, and 4 members send all 4.
			if (members.size() > 0) {
				MsgApiUtils.createDeptOrAllGroup(groupId, dept.getDeptName(), StringUtils.join(members, ","),
						StringUtils.join(members.subList(0, Math.min(9, members.size())), ","), "1", GROUP_TYPE_DEPT);
			}
			return;
		}
		// Current ids already have the domain stripped, so both lists hold plain base user ids.
		// For example, wanted [a,b,c] and current [b,c,d] give add [a] and remove [d].
		List<String> current = getMembers(group);
		List<String> add = new ArrayList<String>(members);
		add.removeAll(current);
		List<String> remove = new ArrayList<String>(current);
		remove.removeAll(members);
		if (add.size() > 0) {
			MsgApiUtils.addGroupMember(groupId, StringUtils.join(add, ","), "");
		}
		if (remove.size() > 0) {
			MsgApiUtils.deleteGroupMember(groupId, StringUtils.join(remove, ","), "");
		}
		// The group is renamed only when its name differs from the department's current name.
		if (!StringUtils.equals(dept.getDeptName(), group.path("groupName").asText())) {
			MsgApiUtils.updateGroup(groupId, Collections.singletonMap("groupName", dept.getDeptName()), "");
		}
	}

	/**
	 * 移出全部成员即解散
	 */
	private void dissolveGroup(String groupId) throws Exception {
		JsonNode group = getGroup(groupId);
		// An absent or already empty group sends no request.
		if (group != null && getMembers(group).size() > 0) {
			MsgApiUtils.deleteGroupMember(groupId, StringUtils.join(getMembers(group), ","), "");
		}
	}

	private JsonNode getGroup(String groupId) {
		// The reply can list several groups, so the exact groupId match picks the right one; with
		// no match the result is null.
		JsonNode result = MsgApiUtils.getMsgGroupInfoByIds("", groupId, 1);
		if (result != null && result.path("data").isArray()) {
			for (JsonNode group : result.get("data")) {
				if (groupId.equals(group.path("groupId").asText())) {
					return group;
				}
			}
		}
		return null;
	}

	/**
	 * 群成员的基础用户id(去掉消息服务的域名)
	 */
	private List<String> getMembers(JsonNode group) {
		List<String> members = new ArrayList<String>();
		for (JsonNode member : group.path("members")) {
			// A member of the form u1@domain becomes u1; a value without @ is kept whole.
			members.add(StringUtils.substringBefore(member.asText(), "@"));
		}
		return members;
	}

	/**
	 * 人员所在的部门群
	 */
	private List<String> getUserDeptGroupIds(String baseUserId) throws Exception {
		List<String> groupIds = new ArrayList<String>();
		// A blank id returns an empty list without calling the server.
		if (StringUtils.isBlank(baseUserId)) {
			return groupIds;
		}
		JsonNode result = MsgApiUtils.getMsgGroupListByUserId(baseUserId, null, null, -1, null, null, GROUP_TYPE_DEPT + "", null, null,
				null, null, null, null, null, null, null, 0);
		if (result != null && result.path("data").isArray()) {
			for (JsonNode group : result.get("data")) {
				String groupId = group.path("groupId").asText();
				// Only ids with the prefix count, so groups this class did not create are never
				// touched.
				if (groupId.startsWith(GROUP_PREFIX)) {
					groupIds.add(groupId);
				}
			}
		}
		return groupIds;
	}
}
