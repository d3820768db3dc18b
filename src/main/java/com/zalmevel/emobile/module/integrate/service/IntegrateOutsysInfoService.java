/*
 * Reads stored integration system settings and calls that system's HR endpoints, each method
 * returning the parsed JSON reply for one kind of data: subsidiaries, departments, all users, a
 * page of users, one organization level, or users matched by field values. forward relays a client
 * request to the default system as the current user and returns the raw reply text. Every remote
 * call takes the target system's settings as an argument, except forward, which finds the default
 * system itself.
 */
package com.zalmevel.emobile.module.integrate.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.zalmevel.emobile.module.integrate.entity.IntegrateOutsysInfoEntity;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>集成系统（OA）：配置及OA人力资源接口调用。接口返回OA的json（errcode、errmsg、data）</p>
 *
 */
public interface IntegrateOutsysInfoService {

	/**
	 * Reads the stored settings by id without calling the remote system.
	 */
	IntegrateOutsysInfoEntity queryObject(String id);

	/**
	 * OA分部列表，subCompanyIds为空时全部
	 */
	JsonNode getCompanyListFromInterface(IntegrateOutsysInfoEntity outsysInfo, String subCompanyIds) throws Exception;

	/**
	 * OA部门列表，subCompanyIds、deptIds为空时全部
	 */
	JsonNode getDepartmentListFromInterface(IntegrateOutsysInfoEntity outsysInfo, String subCompanyIds, String deptIds)
			throws Exception;

	/**
	 * OA全部人员：data为主账号，sub_data为次账号
	 */
	JsonNode getUserAllFromInterface(IntegrateOutsysInfoEntity outsysInfo, List<Map<String, Object>> cond,
			Integer isalluser, Integer isexternal, int needMultilingual, int needDefineField) throws Exception;

	/**
	 * OA人员分页（pageNum从1开始），pagecount为总页数
	 */
	JsonNode getUserListPageFromInterface(String subCompanyIds, int pageNum, int pageSize, Integer isexternal,
			Integer isalluser, List<Map<String, Object>> cond, IntegrateOutsysInfoEntity outsysInfo) throws Exception;

	/**
	 * OA组织结构的一层：parentId下的department和userlist，parentId为0时取顶级；OA返回错误时为null
	 */
	JsonNode getHrmOrganizationFromInterface(IntegrateOutsysInfoEntity outsysInfo, Long parentId, int isalluser,
			String showuser, String lang) throws Exception;

	/**
	 * 按字段匹配OA人员，param：cond_type（1全部满足，2任一满足）、field_list[{field_name, field_value}]
	 */
	JsonNode getOutSysUserInfoByMatchUserField(IntegrateOutsysInfoEntity outsysInfo, Map<String, Object> param)
			throws Exception;

	/**
	 * 以当前用户转发请求到默认OA的request_url，返回OA响应正文
	 */
	String forward(String requestUrl, SysBaseUserEntity user, HttpServletRequest request, HttpServletResponse response)
			throws Exception;
}
