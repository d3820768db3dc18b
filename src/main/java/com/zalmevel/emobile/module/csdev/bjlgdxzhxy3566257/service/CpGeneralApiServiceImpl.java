/*
 * Maps a platform user to their account ID in an integrated external system. It first reads the
 * local user and the integration config from cache. It then posts the user's open ID and a
 * configured secret key to an HTTP endpoint to get a badge number. Next it asks the external
 * system for users whose workcode equals that number, and takes the first account whose
 * accounttype is not 1. On success it stores a local binding, writes a manage log and returns the
 * ID. Checked failure paths log and return null, while HTTP or JSON parsing errors propagate as
 * exceptions.
 */
package com.zalmevel.emobile.module.csdev.bjlgdxzhxy3566257.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmevel.emobile.core.context.SpringApplicationContext;
import com.zalmevel.emobile.core.util.ConfigDataCacheUtil;
import com.zalmevel.emobile.core.util.CpCacheUtil;
import com.zalmevel.emobile.core.util.IntegrateCacheUtil;
import com.zalmevel.emobile.module.cp.entity.CpUserAccountEntity;
import com.zalmevel.emobile.module.cp.entity.CpUserEntity;
import com.zalmevel.emobile.module.cp.service.CpGeneralApiService;
import com.zalmevel.emobile.module.cp.service.CpSyncService;
import com.zalmevel.emobile.module.integrate.entity.IntegrateOutsysInfoEntity;
import com.zalmevel.emobile.module.integrate.service.IntegrateOutsysInfoService;
import com.zalmevel.emobile.module.log.entity.ManageLogEntity;
import com.zalmevel.emobile.module.log.util.LogUtils;
import com.zalmevel.emobile.plugin.httpclient.HttpClientUtils;
import com.zalmevel.sdk.dingtalk.util.json.GsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CpGeneralApiServiceImpl implements CpGeneralApiService {

	private final static Logger logger = LoggerFactory.getLogger(CpGeneralApiServiceImpl.class);

	@Override
	public String getOutSysUserId(String baseUserId, String outSysId) throws Exception {
		CpSyncService cpSyncService = SpringApplicationContext.getBean(CpSyncService.class);
		IntegrateOutsysInfoService outsysInfoService = SpringApplicationContext.getBean(IntegrateOutsysInfoService.class);
		Map<String, Object> param = new HashMap<>();
		// This condition type is passed unchanged to getOutSysUserInfoByMatchUserField along with
		// the field list added below.
		param.put("cond_type", 1);
		CpUserEntity cpUser = CpCacheUtil.getUserCacheByBaseUserId(baseUserId, true);
		if (cpUser == null || StringUtils.isBlank(outSysId)) {
			logger.error("CpWxSyncServiceImpl syncCpUser2IntegrateSysUserByBaseUserId:通过设置字段获取集成系统人员时，集成配置数据有误"
					+ "outSysId:" + outSysId + ",或本地cpUser不存在，baseUserId为" + baseUserId);
			return null;
		}
		// 获取集成系统
		IntegrateOutsysInfoEntity outsysInfo = IntegrateCacheUtil.getIntegrateOutsysInfoCache(outSysId, true);
		if (outsysInfo == null) {
			logger.error("CpWxSyncServiceImpl syncCpUser2IntegrateSysUserByBaseUserId:通过设置字段获取集成系统人员时，配置的继承系统不存在，sysid：" + outSysId);
			return null;
		}
		String openUserId = cpUser.getOpenUserId();
		// The base URL comes from system config, with a default used when it is blank, and
		// "/api/getUser" is appended. For example, a blank config gives the default host followed
		// by /api/getUser.
		String getUserIdUrl = StringUtils.defaultIfBlank((String) ConfigDataCacheUtil.getSysConfigData().get("emobile.cp.csdev.bjlgdxzhxy3566257.url_base"), "https://auth.university.example") + "/api/getUser";
		JsonObject params = new JsonObject();
		params.addProperty("ding_id", openUserId);
		String secretKey = (String) ConfigDataCacheUtil.getSysConfigData()
				.get("emobile.cp.csdev.bjlgdxzhxy3566257.secret_key");
		params.addProperty("secret_key", secretKey);
		logger.info("[Request Url] {}", getUserIdUrl);
		// Only ding_id is logged, so the secret key sent in the same body never reaches the log.
		logger.info("[Request Params] ding_id={}", openUserId);
		String responseContent = HttpClientUtils.post(getUserIdUrl, params.toString());
		logger.info("[Response Body] {}", responseContent);
		JsonElement responseJson = new JsonParser().parse(responseContent);
		// The response must contain a data object. If data is absent, get returns null and the
		// chained call throws, so the method ends with an exception rather than returning null.
		String outSysUserWorkCode = GsonHelper
				.getAsString(responseJson.getAsJsonObject().get("data").getAsJsonObject().get("BADGE_NUMBER"));

		if (StringUtils.isBlank(outSysUserWorkCode)) {
			logger.error("not find outSysUserWorkCode of openid {}", openUserId);
			return null;
		}

		List<Map<String, Object>> fieldList = new ArrayList<Map<String, Object>>();
		Map<String, Object> matchField = new HashMap<String, Object>();
		matchField.put("field_name", "workcode");
		matchField.put("field_value", outSysUserWorkCode);
		fieldList.add(matchField);
		param.put("field_list", fieldList);

		JsonNode userJson = outsysInfoService.getOutSysUserInfoByMatchUserField(outsysInfo, param);
		// The lookup counts as valid only when errcode is 0 and data is a non-empty array.
		// Anything else is logged with the request parameters and gives null.
		if (userJson == null || HttpClientUtils.getInt(userJson, "errcode") != 0 || !userJson.has("data")
				|| !userJson.get("data").isArray() || userJson.get("data").size() <= 0) {
			logger.error("CpWxSyncServiceImpl syncCpUser2IntegrateSysUserByBaseUserId:通过设置字段获取集成系统人员时，获取的数据有误，param:" + param
					+ ",userJson:" + userJson);
			return null;
		}
		JsonNode user = null;
		// 取第一个 accounttype 不为 1 的账号
		for (JsonNode json : userJson.get("data")) {
			if (HttpClientUtils.getInt(json, "accounttype") != 1) {
				user = json;
				break;
			}
		}
		// When every returned account has accounttype 1, the method returns null without logging.
		if (user == null) {
			return null;
		}
		String outSysUserId = HttpClientUtils.getStr(user, "ID");
		String outSysUserName = HttpClientUtils.getStr(user, "Name");
		// A blank ID skips the binding and falls through to the error log below.
		if (StringUtils.isNotBlank(outSysUserId)) {// 生成本地绑定关系
			CpUserAccountEntity cpUserAccount = new CpUserAccountEntity();
			cpUserAccount.setCpUserId(cpUser.getId());
			cpUserAccount.setOutsysId(outSysId);
			cpUserAccount.setOutsysUserId(outSysUserId);
			cpUserAccount.setOutsysUserName(outSysUserName);
			cpUserAccount.setStatus(1);
			cpUserAccount.setTenantId(cpUser.getTenantId());
			// The binding is stored as active (status 1) under the local user's tenant and corp.
			cpSyncService.addRelevanceService(cpUserAccount, cpUser.getCpCorpId());
			// The log records the match field serialized as JSON and a fixed loopback address as
			// the client IP.
			ManageLogEntity manageLog = new ManageLogEntity(baseUserId, cpUser.getUserName(), cpUser.getId(),
					cpUser.getUserName(), 6, 61, 6127,
					"用户登录企业号APP，通过自定义字段自动绑定" + cpUser.getUserName() + "-->" + outSysUserName + "(" + outSysUserId + ")",
					"GET", "用户自定义字段请求OA参数：" + new ObjectMapper().writeValueAsString(matchField), "127.0.0.1",
					cpUser.getTenantId());
			LogUtils.doManageLog(manageLog);
			// The ID is returned only after both the binding and the log have been written.
			return outSysUserId;
		}

		logger.error("CpWxSyncServiceImpl syncCpUser2IntegrateSysUserByBaseUserId:通过设置字段获取集成系统人员时，获取的数据有误，param:" + param
				+ ",userJson:" + userJson);
		return null;
	}

}
