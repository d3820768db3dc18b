/*
 * Names the separate caches. CommonCacheUtils builds one map per constant, so the same key in two
 * modules never collides, and a newly added constant gets its own map automatically.
 */
package com.zalmevel.emobile.core.util.cache;

/**
 * <p>通用缓存模块，每个模块一份缓存</p>
 *
 */
public enum CommonCacheModule {
	CPID_CONVERT,
	CP_ACCESS_TOKEN,
	CP_ACCESS_TOKEN_EXPIRES_TIME,
	CP_JS_API_TICKET,
	CP_JS_API_TICKET_EXPIRES_TIME,
	DATA_VERSION,
	DEFAULTCACHE,
	EXPRESSION_LIST,
	HRMDEPT_CONVERT,
	HRMDEPT_USERS,
	HRMTENANT_DEPTS,
	HRMUSER_CONVERT,
	HRMUSER_DEPTS,
	HRMUSER_SUBORDINATE,
	INTEGRATE_INFO,
	LANXIN_REFRESH_TOKEN,
	LANXIN_USER_TOKEN,
	/**
	 * 系统设置（即时通讯设置等）
	 */
	SYS_SETTING,
	/**
	 * 登录令牌 -> SysBaseUserEntity
	 */
	ACCESS_TOKEN,
	/**
	 * 基础用户id -> SysBaseUserEntity
	 */
	BASE_USER,
	/**
	 * 租户id -> SysTenantEntity
	 */
	TENANT,
	/**
	 * 多语言类别列表
	 */
	LANG_BASE,
	/**
	 * 登录设置
	 */
	LOGIN_SETTING,
	/**
	 * 应用：应用id或租户下agentid -> AgentBaseEntity
	 */
	AGENT,
	/**
	 * 企业平台：企业、应用、消息规则、用户、部门、标签
	 */
	CP_CORP,
	CP_AGENT,
	CP_MSG_RULE,
	CP_USER,
	CP_DEPT,
	CP_TAG
}
