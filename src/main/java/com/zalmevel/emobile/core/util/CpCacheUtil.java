/*
 * Caches platform entities (corps, agents, message rules, users, departments and tags) in
 * CommonCacheUtils modules. All of them go through one generic get. It reads the cache only when
 * useCache is true; otherwise it calls a loader and stores what it returns. Users, departments and
 * tags have several lookup paths, each with its own key prefix ("ID_", "BASE_", "OPEN_") in the
 * same module. Message-rule lists share the CP_MSG_RULE module with single rules under the
 * RULE_LIST_ prefix. clearCpMsgRuleCache removes a list together with a rule.
 */
package com.zalmevel.emobile.core.util;

import com.zalmevel.emobile.core.context.SpringApplicationContext;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.cp.dao.CpAgentDao;
import com.zalmevel.emobile.module.cp.dao.CpCorpDao;
import com.zalmevel.emobile.module.cp.dao.CpDeptDao;
import com.zalmevel.emobile.module.cp.dao.CpMsgRuleDao;
import com.zalmevel.emobile.module.cp.dao.CpTagDao;
import com.zalmevel.emobile.module.cp.dao.CpUserDao;
import com.zalmevel.emobile.module.cp.entity.CpAgentEntity;
import com.zalmevel.emobile.module.cp.entity.CpCorpEntity;
import com.zalmevel.emobile.module.cp.entity.CpDeptEntity;
import com.zalmevel.emobile.module.cp.entity.CpMsgRuleEntity;
import com.zalmevel.emobile.module.cp.entity.CpTagEntity;
import com.zalmevel.emobile.module.cp.entity.CpUserEntity;

import java.util.List;
import java.util.function.Supplier;

/**
 * <p>企业平台缓存：缓存未命中或useCache为false时从数据库加载</p>
 *
 */
public class CpCacheUtil {

	/**
	 * Prefix for the key of each tenant's rule list. Example: tenant "t1" gives "RULE_LIST_t1".
	 */
	private static final String RULE_LIST = "RULE_LIST_";

	@SuppressWarnings("unchecked")
	private static <T> T get(CommonCacheModule module, String key, boolean useCache, Supplier<T> loader) {
		// Only a null key stops here. Keys built by concatenation are never null, so prefixed
		// lookups with a null id go on with keys such as "ID_null".
		if (key == null) {
			return null;
		}
		T value = useCache ? (T) CommonCacheUtils.getCache(module, key) : null;
		if (value == null) {
			// The loader runs only on a miss or a forced reload. Its result, null included, is
			// passed to makeCache so that the next cached read can use it.
			value = loader.get();
			CommonCacheUtils.makeCache(module, key, value);
		}
		return value;
	}

	/**
	 * 企业，不存在时为null
	 */
	public static CpCorpEntity getCpCorpCache(String cpCorpId, boolean useCache) {
		return get(CommonCacheModule.CP_CORP, cpCorpId, useCache, () -> SpringApplicationContext.getBean(CpCorpDao.class).queryObject(cpCorpId));
	}

	public static CpAgentEntity getCpAgentCache(String cpAgentId, boolean useCache) {
		return get(CommonCacheModule.CP_AGENT, cpAgentId, useCache, () -> SpringApplicationContext.getBean(CpAgentDao.class).queryObject(cpAgentId));
	}

	public static CpMsgRuleEntity getCpMsgRuleCache(String id, boolean useCache) {
		return get(CommonCacheModule.CP_MSG_RULE, id, useCache, () -> SpringApplicationContext.getBean(CpMsgRuleDao.class).queryMsgRuleObject(id));
	}

	/**
	 * 租户的所有消息规则
	 */
	public static List<CpMsgRuleEntity> getCpMsgRuleListCache(String tenantId, boolean useCache) {
		// Passes null as the first filter to the DAO, so the list is limited by tenant alone.
		return get(CommonCacheModule.CP_MSG_RULE, RULE_LIST + tenantId, useCache,
				() -> SpringApplicationContext.getBean(CpMsgRuleDao.class).queryMsgRuleList(null, tenantId));
	}

	/**
	 * 清除规则（id为空时不清）及租户的规则列表
	 */
	public static void clearCpMsgRuleCache(String id, String tenantId) {
		// Both entries are removed so that a single rule and the tenant's list cannot disagree
		// after a change.
		CommonCacheUtils.removeCache(CommonCacheModule.CP_MSG_RULE, id);
		CommonCacheUtils.removeCache(CommonCacheModule.CP_MSG_RULE, RULE_LIST + tenantId);
	}

	public static CpUserEntity getUserCacheById(String id, boolean useCache) {
		return get(CommonCacheModule.CP_USER, "ID_" + id, useCache, () -> SpringApplicationContext.getBean(CpUserDao.class).queryObject(id));
	}

	public static CpUserEntity getUserCacheByBaseUserId(String baseUserId, boolean useCache) {
		return get(CommonCacheModule.CP_USER, "BASE_" + baseUserId, useCache,
				() -> SpringApplicationContext.getBean(CpUserDao.class).queryByBaseUserId(baseUserId));
	}

	/**
	 * cpCorpId为空时在租户的所有企业中查找
	 */
	public static CpUserEntity getUserCacheByOpenId(String openId, String cpCorpId, String tenantId, boolean useCache) {
		// The key holds all three arguments. A lookup with a null cpCorpId ("OPEN_u1_null_t1") is
		// therefore cached apart from one that names a corp ("OPEN_u1_c1_t1").
		return get(CommonCacheModule.CP_USER, "OPEN_" + openId + "_" + cpCorpId + "_" + tenantId, useCache,
				() -> SpringApplicationContext.getBean(CpUserDao.class).queryByOpenId(openId, cpCorpId, tenantId));
	}

	public static CpDeptEntity getDeptCacheById(String id, boolean useCache) {
		return get(CommonCacheModule.CP_DEPT, "ID_" + id, useCache, () -> SpringApplicationContext.getBean(CpDeptDao.class).queryObject(id));
	}

	/**
	 * 部门表中不区分模拟部门，与getDeptCacheById(id, useCache)相同
	 */
	public static CpDeptEntity getDeptCacheById(String id, boolean useCache, boolean isSimulated) {
		// The isSimulated flag is ignored. Results and cache entries are those of the two-argument
		// overload.
		return getDeptCacheById(id, useCache);
	}

	/**
	 * cpCorpId为空时在租户的所有企业中查找
	 */
	public static CpDeptEntity getDeptCacheByOpenId(String openId, String cpCorpId, String tenantId, boolean useCache) {
		return get(CommonCacheModule.CP_DEPT, "OPEN_" + openId + "_" + cpCorpId + "_" + tenantId, useCache,
				() -> SpringApplicationContext.getBean(CpDeptDao.class).queryByOpenId(openId, cpCorpId, tenantId));
	}

	public static CpTagEntity getTagCacheById(String id, boolean useCache) {
		return get(CommonCacheModule.CP_TAG, "ID_" + id, useCache, () -> SpringApplicationContext.getBean(CpTagDao.class).queryObject(id));
	}

	/**
	 * cpCorpId为空时在租户的所有企业中查找
	 */
	public static CpTagEntity getTagCacheByOpenId(String openId, String cpCorpId, String tenantId, boolean useCache) {
		return get(CommonCacheModule.CP_TAG, "OPEN_" + openId + "_" + cpCorpId + "_" + tenantId, useCache,
				() -> SpringApplicationContext.getBean(CpTagDao.class).queryByOpenId(openId, cpCorpId, tenantId));
	}
}
