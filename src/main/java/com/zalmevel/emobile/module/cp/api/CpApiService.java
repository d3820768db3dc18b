/*
 * Common contract for one enterprise platform: access tokens, JS-API signing, OAuth login, users,
 * departments, custom attributes, application messages, approval templates and to-dos. Every
 * method reports failure through CpErrorException, including operations a platform does not offer,
 * so callers handle one exception type whatever the platform. AbstractCpApiServiceImpl makes every
 * method throw by default, and each platform class overrides the ones it offers.
 */
package com.zalmevel.emobile.module.cp.api;

import com.google.gson.JsonObject;
import com.zalmevel.emobile.module.cp.api.bean.CpDepartment;
import com.zalmevel.emobile.module.cp.api.bean.CpJsapiSignature;
import com.zalmevel.emobile.module.cp.api.bean.CpProcessTemplate;
import com.zalmevel.emobile.module.cp.api.bean.CpUser;
import com.zalmevel.emobile.module.cp.api.bean.CpUserCustomAttr;
import com.zalmevel.emobile.module.cp.api.bean.message.CpMessageSendResult;
import com.zalmevel.emobile.module.cp.api.bean.message.CpTextMessage;
import com.zalmevel.emobile.module.cp.api.error.CpErrorException;

import java.util.List;

/**
 * 企业平台操作接口（应用消息/通讯录/审批模板/待办），各平台不支持的方法抛出CpErrorException
 */
public interface CpApiService {

	/**
	 * Returns only the token string; its remaining lifetime is read separately through
	 * getAccessTokenExpiresIn.
	 */
	String getAccessToken() throws CpErrorException;

	String getAccessToken(boolean forceRefresh) throws CpErrorException;

	/**
	 * access token剩余有效时间（毫秒）
	 */
	int getAccessTokenExpiresIn() throws CpErrorException;

	String getJsapiTicket() throws CpErrorException;

	String getJsapiTicket(boolean forceRefresh) throws CpErrorException;

	/**
	 * jsapi ticket剩余有效时间（毫秒）
	 */
	int getJsapiTicketExpiresIn() throws CpErrorException;

	/**
	 * The returned signature carries the signed url together with agentId, timestamp and nonceStr.
	 */
	CpJsapiSignature createJsapiSignature(String url) throws CpErrorException;

	String oauth2BuildAuthorizationUrl(String redirectUri, String state) throws CpErrorException;

	String oauth2BuildAuthorizationUrl(String redirectUri, String state, String scope) throws CpErrorException;

	/**
	 * 根据授权code获取用户，第一个元素为用户id
	 */
	String[] oauth2GetUserInfo(String code) throws CpErrorException;

	List<CpUserCustomAttr> userCustomAttrGet() throws CpErrorException;

	String userCreate(CpUser user) throws CpErrorException;

	void userUpdate(CpUser user) throws CpErrorException;

	/**
	 * Varargs, so a single call may pass one id, several, or none.
	 */
	void userDelete(String... userIds) throws CpErrorException;

	CpUser userGetById(String userId) throws CpErrorException;

	/**
	 * fetchChild and status are boxed, so null can be passed; what null means is left to each
	 * platform.
	 */
	List<CpUser> userListByDepartment(String departId, Boolean fetchChild, Integer status) throws CpErrorException;

	String departmentCreate(CpDepartment department) throws CpErrorException;

	void departmentUpdate(CpDepartment department) throws CpErrorException;

	void departmentDelete(String departmentId) throws CpErrorException;

	List<CpDepartment> departmentList(String departmentId) throws CpErrorException;

	CpDepartment departmentGet(String departmentId) throws CpErrorException;

	void departmentMove(String departmentId, String newParentId) throws CpErrorException;

	/**
	 * Per-recipient outcomes come back in the CpMessageSendResult, whose '|' lists name rejected
	 * users and departments.
	 */
	CpMessageSendResult messageSend(CpTextMessage message) throws CpErrorException;

	/**
	 * 保存审批模板，processCode为空时新建，返回模板的processCode
	 */
	String saveProcessTemplate(String processCode, String name, String description) throws CpErrorException;

	/**
	 * Takes the whole CpProcessTemplate request wrapper; CpApiServiceImplForDd fills a missing
	 * agentid before sending.
	 */
	void deleteProcessTemplate(CpProcessTemplate.CpDeleteProcessTemplate deleteProcessTemplate) throws CpErrorException;

	/**
	 * 删除用户的待办，params: packageUuid, userId
	 */
	String deleteToDoMsg(JsonObject params) throws CpErrorException;
}
