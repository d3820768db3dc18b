/*
 * Base for platform implementations. It keeps the connection settings and makes every CpApiService
 * operation throw an unsupported CpErrorException, so a subclass overrides only what its platform
 * offers. executeForJson gives subclasses one way to run an HTTP request and turn the answer into
 * either a JsonObject or a CpErrorException.
 */
package com.zalmevel.emobile.module.cp.api.impl;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmevel.emobile.module.cp.api.CpApiService;
import com.zalmevel.emobile.module.cp.api.bean.CpDepartment;
import com.zalmevel.emobile.module.cp.api.bean.CpJsapiSignature;
import com.zalmevel.emobile.module.cp.api.bean.CpProcessTemplate;
import com.zalmevel.emobile.module.cp.api.bean.CpUser;
import com.zalmevel.emobile.module.cp.api.bean.CpUserCustomAttr;
import com.zalmevel.emobile.module.cp.api.bean.message.CpMessageSendResult;
import com.zalmevel.emobile.module.cp.api.bean.message.CpTextMessage;
import com.zalmevel.emobile.module.cp.api.config.CpConfigStorage;
import com.zalmevel.emobile.module.cp.api.converter.BaseExceptionConverter;
import com.zalmevel.emobile.module.cp.api.error.CpError;
import com.zalmevel.emobile.module.cp.api.error.CpErrorException;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;

/**
 * 各平台实现的基类：持有配置，平台未实现的方法抛出CpErrorException
 */
public abstract class AbstractCpApiServiceImpl implements CpApiService {

	/**
	 * Protected and non-final: subclasses read it directly, and unsupported() consults it each
	 * time an error is built.
	 */
	protected CpConfigStorage configStorage;

	/**
	 * Keeps the given object itself, so later changes to it are seen here.
	 */
	public AbstractCpApiServiceImpl(CpConfigStorage configStorage) {
		this.configStorage = configStorage;
	}

	public CpConfigStorage getConfigStorage() {
		return configStorage;
	}

	/**
	 * 执行请求并解析返回的JSON，errcode不为0时抛出CpErrorException
	 */
	protected static JsonObject executeForJson(CloseableHttpClient httpClient, HttpUriRequest request, Logger logger, int cpType) throws CpErrorException {
		JsonObject json;
		try {
			// The response handler reads the whole body as UTF-8 inside execute, which lets
			// HttpClient release the connection itself.
			String body = httpClient.execute(request, response -> EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8));
			// A body that is not a JSON object throws here and, like I/O errors, leaves as a
			// code-500 error through BaseExceptionConverter.
			json = JsonParser.parseString(body).getAsJsonObject();
		} catch (Exception ex) {
			throw BaseExceptionConverter.convertToCpErrorException(logger, ex, cpType);
		}
		// A missing errcode counts as success, so answers without that field pass through
		// unchanged.
		int errcode = json.has("errcode") ? json.get("errcode").getAsInt() : 0;
		if (errcode != 0) {
			// Platform errors keep their own code and the raw JSON: {"errcode":1001,"errmsg":"x"}
			// becomes code 1001, and the exception message is that JSON text.
			throw new CpErrorException(CpError.builder().errorCode(errcode).errorMsg(json.get("errmsg").getAsString()).json(json.toString()).build());
		}
		return json;
	}

	/**
	 * Returned, not thrown, so methods can write throw unsupported(). Code -1 sets it apart from
	 * the 500 of converted exceptions, and the message names the configured cpType, e.g. "cp_type
	 * 3".
	 */
	protected CpErrorException unsupported() {
		return new CpErrorException(CpError.builder().errorCode(-1)
				.errorMsg("当前平台(cp_type " + configStorage.getCpType() + ")不支持该操作").errorMsgEn("not supported on this platform").build());
	}

	/**
	 * Each default below throws the unsupported error; a platform class replaces only the methods
	 * it offers.
	 */
	@Override
	public String getAccessToken() throws CpErrorException {
		throw unsupported();
	}

	@Override
	public String getAccessToken(boolean forceRefresh) throws CpErrorException {
		throw unsupported();
	}

	@Override
	public int getAccessTokenExpiresIn() throws CpErrorException {
		throw unsupported();
	}

	@Override
	public String getJsapiTicket() throws CpErrorException {
		throw unsupported();
	}

	@Override
	public String getJsapiTicket(boolean forceRefresh) throws CpErrorException {
		throw unsupported();
	}

	@Override
	public int getJsapiTicketExpiresIn() throws CpErrorException {
		throw unsupported();
	}

	@Override
	public CpJsapiSignature createJsapiSignature(String url) throws CpErrorException {
		throw unsupported();
	}

	@Override
	public String oauth2BuildAuthorizationUrl(String redirectUri, String state) throws CpErrorException {
		throw unsupported();
	}

	@Override
	public String oauth2BuildAuthorizationUrl(String redirectUri, String state, String scope) throws CpErrorException {
		throw unsupported();
	}

	@Override
	public String[] oauth2GetUserInfo(String code) throws CpErrorException {
		throw unsupported();
	}

	@Override
	public List<CpUserCustomAttr> userCustomAttrGet() throws CpErrorException {
		throw unsupported();
	}

	@Override
	public String userCreate(CpUser user) throws CpErrorException {
		throw unsupported();
	}

	@Override
	public void userUpdate(CpUser user) throws CpErrorException {
		throw unsupported();
	}

	@Override
	public void userDelete(String... userIds) throws CpErrorException {
		throw unsupported();
	}

	@Override
	public CpUser userGetById(String userId) throws CpErrorException {
		throw unsupported();
	}

	@Override
	public List<CpUser> userListByDepartment(String departId, Boolean fetchChild, Integer status) throws CpErrorException {
		throw unsupported();
	}

	@Override
	public String departmentCreate(CpDepartment department) throws CpErrorException {
		throw unsupported();
	}

	@Override
	public void departmentUpdate(CpDepartment department) throws CpErrorException {
		throw unsupported();
	}

	@Override
	public void departmentDelete(String departmentId) throws CpErrorException {
		throw unsupported();
	}

	@Override
	public List<CpDepartment> departmentList(String departmentId) throws CpErrorException {
		throw unsupported();
	}

	@Override
	public CpDepartment departmentGet(String departmentId) throws CpErrorException {
		throw unsupported();
	}

	@Override
	public void departmentMove(String departmentId, String newParentId) throws CpErrorException {
		throw unsupported();
	}

	/**
	 * A platform class that does not override this fails every send with code -1.
	 */
	@Override
	public CpMessageSendResult messageSend(CpTextMessage message) throws CpErrorException {
		throw unsupported();
	}

	@Override
	public String saveProcessTemplate(String processCode, String name, String description) throws CpErrorException {
		throw unsupported();
	}

	@Override
	public void deleteProcessTemplate(CpProcessTemplate.CpDeleteProcessTemplate deleteProcessTemplate) throws CpErrorException {
		throw unsupported();
	}

	/**
	 * The params object is not read by this base class.
	 */
	@Override
	public String deleteToDoMsg(JsonObject params) throws CpErrorException {
		throw unsupported();
	}
}
