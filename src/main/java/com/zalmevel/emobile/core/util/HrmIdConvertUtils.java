/*
 * Converts contact identifiers between internal ids, open ids and names. Each entry is resolved
 * through HrmCacheUtil, and entities whose status is 3 are skipped. Batch methods keep the order
 * in which entries are first seen and drop duplicates with a LinkedHashSet. Entries that cannot be
 * resolved are left out instead of being reported.
 */
package com.zalmevel.emobile.core.util;

import com.zalmevel.emobile.common.util.RegexUtil;
import com.zalmevel.emobile.module.hrm.entity.HrmDeptEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmTagEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmUserEntity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>通讯录id与openid、名称的转换</p>
 *
 */
public class HrmIdConvertUtils {

	public static String deptOpenId2Id(Long openId, String tenantId, boolean useCache) throws Exception {
		HrmDeptEntity dept = HrmCacheUtil.getDeptCacheByOpenId(openId, tenantId, useCache);
		// A missing department and a status-3 department both give null.
		return (dept != null && dept.getStatus() != 3) ? dept.getId() : null;
	}

	public static List<String> batchDeptOpenId2Id(List<String> openIds, String tenantId, boolean useCache) throws Exception {
		// Empty input or a blank tenant returns null. The id-to-open-id methods below return an
		// empty list for empty input instead.
		if (openIds == null || openIds.size() < 1 || StringUtils.isBlank(tenantId))
			return null;
		Set<String> existSet = new LinkedHashSet<String>();
		HrmDeptEntity dept = null;
		for (String openId : openIds) {
			// Open ids that RegexUtil.isDigits rejects are skipped before Long.parseLong, so they
			// are dropped from the result.
			if (!RegexUtil.isDigits(openId))
				continue;
			dept = HrmCacheUtil.getDeptCacheByOpenId(Long.parseLong(openId), tenantId, useCache);
			if (dept != null && dept.getStatus() != 3)
				existSet.add(dept.getId());
		}
		// Example: for ["12", "x", "12"], "x" is skipped and "12" is looked up twice. The set
		// keeps one id, so the result has at most one element.
		return new ArrayList<String>(existSet);
	}

	public static List<Long> batchDeptId2OpenId(List<String> ids, boolean useCache) throws Exception {
		if (ids == null || ids.size() < 1)
			return new ArrayList<Long>();
		Set<Long> existSet = new LinkedHashSet<Long>();
		HrmDeptEntity dept = null;
		for (String id : ids) {
			// No tenant is needed, because department ids are looked up directly.
			dept = HrmCacheUtil.getDeptCacheById(id, useCache);
			if (dept != null && dept.getStatus() != 3)
				existSet.add(dept.getDeptId());
		}
		return new ArrayList<Long>(existSet);
	}

	public static List<String> batchUserOpenId2Id(List<String> openIds, String tenantId, boolean useCache) throws Exception {
		if (openIds == null || openIds.size() < 1 || StringUtils.isBlank(tenantId))
			return null;
		Set<String> existSet = new LinkedHashSet<String>();
		HrmUserEntity user = null;
		for (String openId : openIds) {
			// User open ids are passed on as strings with no digit check, unlike department and
			// tag open ids.
			user = HrmCacheUtil.getUserCacheByOpenId(openId, tenantId, useCache);
			if (user != null && user.getStatus() != 3)
				existSet.add(user.getId());
		}
		return new ArrayList<String>(existSet);
	}

	public static List<String> batchUserId2BaseUserId(List<String> ids, boolean useCache) throws Exception {
		if (ids == null || ids.size() < 1)
			return new ArrayList<String>();
		Set<String> existSet = new LinkedHashSet<String>();
		HrmUserEntity user = null;
		for (String id : ids) {
			user = HrmCacheUtil.getUserCacheById(id, useCache);
			if (user != null && user.getStatus() != 3)
				existSet.add(user.getBaseUserId());
		}
		return new ArrayList<String>(existSet);
	}

	public static List<String> batchTagOpenId2Id(List<String> openIds, String tenantId, boolean useCache) throws Exception {
		if (openIds == null || openIds.size() < 1 || StringUtils.isBlank(tenantId))
			return null;
		Set<String> existSet = new LinkedHashSet<String>();
		HrmTagEntity tag = null;
		for (String openId : openIds) {
			if (!RegexUtil.isDigits(openId))
				continue;
			// Tag open ids are parsed as int to match HrmCacheUtil.getTagCacheByOpenId.
			tag = HrmCacheUtil.getTagCacheByOpenId(Integer.parseInt(openId), tenantId, useCache);
			if (tag != null && tag.getStatus() != 3)
				existSet.add(tag.getId());
		}
		return new ArrayList<String>(existSet);
	}

	public static String deptId2Name(String id, boolean useCache) throws Exception {
		HrmDeptEntity dept = HrmCacheUtil.getDeptCacheById(id, useCache);
		// Returns an empty string, not null, for a missing or status-3 department.
		return (dept != null && dept.getStatus() != 3) ? dept.getDeptName() : "";
	}
}
