/*
 * Caches agent entities in the AGENT cache module under two keys per agent: its id, and an "open_"
 * key built from the tenant id and the open agent id. Both getters go to AgentBaseDao on a miss or
 * when useCache is false, and store whatever comes back, null included. clearCacheOfAgent removes
 * both keys.
 */
package com.zalmevel.emobile.core.util;

import com.zalmevel.emobile.core.context.SpringApplicationContext;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.agent.dao.AgentBaseDao;
import com.zalmevel.emobile.module.agent.entity.AgentBaseEntity;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>应用缓存，按应用id及租户下的agentid缓存</p>
 *
 */
public class AgentCacheUtil {

	/**
	 * Example: tenant "t1" and open id 5 give "open_t1_5". The "open_" prefix keeps these keys
	 * apart from plain agent ids in the same module.
	 */
	private static String openIdKey(Object openId, String tenantId) {
		return "open_" + tenantId + "_" + openId;
	}

	/**
	 * 按应用id获取，useCache为false或缓存中没有时读表
	 */
	public static AgentBaseEntity getAgentCache(String key, boolean useCache) {
		if (StringUtils.isBlank(key)) {
			return null;
		}
		AgentBaseEntity agent = useCache ? (AgentBaseEntity) CommonCacheUtils.getCache(CommonCacheModule.AGENT, key) : null;
		if (agent == null) {
			agent = SpringApplicationContext.getBean(AgentBaseDao.class).queryObject(key);
			CommonCacheUtils.makeCache(CommonCacheModule.AGENT, key, agent);
		}
		return agent;
	}

	/**
	 * 按租户下的agentid获取，useCache为false或缓存中没有时读表
	 */
	public static AgentBaseEntity getAgentCacheByOpenId(int openId, String tenantId, boolean useCache) {
		String key = openIdKey(openId, tenantId);
		AgentBaseEntity agent = useCache ? (AgentBaseEntity) CommonCacheUtils.getCache(CommonCacheModule.AGENT, key) : null;
		if (agent == null) {
			agent = SpringApplicationContext.getBean(AgentBaseDao.class).queryByOpenAgentId(openId, tenantId);
			CommonCacheUtils.makeCache(CommonCacheModule.AGENT, key, agent);
		}
		return agent;
	}

	/**
	 * 清除应用的两种缓存
	 */
	public static void clearCacheOfAgent(String id, String tenantId) {
		// The agent must be found before the id entry is removed, because its open agent id is the
		// only way to build the second key.
		AgentBaseEntity agent = (AgentBaseEntity) CommonCacheUtils.getCache(CommonCacheModule.AGENT, id);
		if (agent == null) {
			agent = SpringApplicationContext.getBean(AgentBaseDao.class).queryObject(id);
		}
		if (agent != null) {
			CommonCacheUtils.removeCache(CommonCacheModule.AGENT, openIdKey(agent.getOpenAgentId(), tenantId));
		}
		// The id key is removed last so that the lookup above could still be served from the
		// cache.
		CommonCacheUtils.removeCache(CommonCacheModule.AGENT, id);
	}
}
