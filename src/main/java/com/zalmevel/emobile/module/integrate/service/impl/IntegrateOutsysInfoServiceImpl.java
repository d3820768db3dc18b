/*
 * Builds form parameters for each HR endpoint of an integration system, posts them to the system's
 * base URL plus a fixed path with validation headers from EcologyUtils, and returns the parsed
 * JSON. All endpoint methods go through post and joinUrl; only the organization call checks
 * errcode and turns failures into null. forward instead relays the caller's own request parameters
 * to the default system, using GET or a form post to match the incoming method.
 */
package com.zalmevel.emobile.module.integrate.service.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalmevel.emobile.core.util.EcologyUtils;
import com.zalmevel.emobile.core.util.ErrcodeUtil;
import com.zalmevel.emobile.core.util.IntegrateCacheUtil;
import com.zalmevel.emobile.module.integrate.dao.IntegrateOutsysInfoDao;
import com.zalmevel.emobile.module.integrate.entity.IntegrateOutsysInfoEntity;
import com.zalmevel.emobile.module.integrate.service.IntegrateOutsysInfoService;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.plugin.httpclient.HttpClientUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * <p>集成系统：OA人力资源接口在 sys_url + /api/hrm/sync/...，以EcologyUtils校验头调用（表单参数）</p>
 *
 */
@Service
public class IntegrateOutsysInfoServiceImpl implements IntegrateOutsysInfoService {

	private static final Logger logger = LoggerFactory.getLogger(IntegrateOutsysInfoServiceImpl.class);

	/**
	 * Shared; turns list and map arguments into JSON strings for form fields and serializes
	 * forward's error result.
	 */
	private static final ObjectMapper mapper = new ObjectMapper();

	@Autowired
	private IntegrateOutsysInfoDao integrateOutsysInfoDao;

	@Override
	public IntegrateOutsysInfoEntity queryObject(String id) {
		return integrateOutsysInfoDao.queryObject(id);
	}

	@Override
	public JsonNode getCompanyListFromInterface(IntegrateOutsysInfoEntity outsysInfo, String subCompanyIds) throws Exception {
		Map<String, Object> params = new HashMap<>();
		// A null id list is sent as an empty string, which the interface documents as meaning all.
		params.put("subcompanyids", StringUtils.defaultString(subCompanyIds));
		return post(outsysInfo, "/api/hrm/sync/company", params);
	}

	@Override
	public JsonNode getDepartmentListFromInterface(IntegrateOutsysInfoEntity outsysInfo, String subCompanyIds,
			String deptIds) throws Exception {
		Map<String, Object> params = new HashMap<>();
		params.put("subcompanyids", StringUtils.defaultString(subCompanyIds));
		params.put("departmentids", StringUtils.defaultString(deptIds));
		return post(outsysInfo, "/api/hrm/sync/department", params);
	}

	@Override
	public JsonNode getUserAllFromInterface(IntegrateOutsysInfoEntity outsysInfo, List<Map<String, Object>> cond,
			Integer isalluser, Integer isexternal, int needMultilingual, int needDefineField) throws Exception {
		Map<String, Object> params = userParams(cond, isalluser, isexternal);
		params.put("needmultilingual", needMultilingual);
		params.put("needdefinefield", needDefineField);
		return post(outsysInfo, "/api/hrm/sync/user", params);
	}

	@Override
	public JsonNode getUserListPageFromInterface(String subCompanyIds, int pageNum, int pageSize, Integer isexternal,
			Integer isalluser, List<Map<String, Object>> cond, IntegrateOutsysInfoEntity outsysInfo) throws Exception {
		Map<String, Object> params = userParams(cond, isalluser, isexternal);
		params.put("subcompanyids", StringUtils.defaultString(subCompanyIds));
		params.put("pagenum", pageNum);
		params.put("pagesize", pageSize);
		return post(outsysInfo, "/api/hrm/sync/userpage", params);
	}

	@Override
	public JsonNode getHrmOrganizationFromInterface(IntegrateOutsysInfoEntity outsysInfo, Long parentId, int isalluser,
			String showuser, String lang) throws Exception {
		Map<String, Object> params = new HashMap<>();
		// A null parent becomes 0, which the interface documents as the top level.
		params.put("parentid", parentId == null ? 0 : parentId);
		params.put("isalluser", isalluser);
		params.put("showuser", StringUtils.defaultString(showuser));
		params.put("lang", StringUtils.defaultString(lang));
		JsonNode json = post(outsysInfo, "/api/hrm/sync/organization", params);
		// 错误应答不能当作空层级，否则本地该层的部门和人员会被当作OA已删除
		if (json == null || HttpClientUtils.getInt(json, "errcode") != 0) {
			// Any nonzero errcode read by HttpClientUtils.getInt counts as failure; the reply is
			// logged and null returned.
			logger.error("获取OA组织结构失败，parentid：" + parentId + "，返回：" + json);
			return null;
		}
		return json;
	}

	@Override
	public JsonNode getOutSysUserInfoByMatchUserField(IntegrateOutsysInfoEntity outsysInfo, Map<String, Object> param)
			throws Exception {
		Map<String, Object> params = new HashMap<>();
		params.put("cond_type", param.get("cond_type"));
		// The field list goes out as a JSON string because form parameters carry only flat values;
		// cond_type is passed as given.
		params.put("field_list", mapper.writeValueAsString(param.get("field_list")));
		return post(outsysInfo, "/api/hrm/sync/usermatch", params);
	}

	@Override
	public String forward(String requestUrl, SysBaseUserEntity user, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// With no default system cached, the caller gets an error result serialized as JSON
		// instead of an exception.
		IntegrateOutsysInfoEntity outsysInfo = IntegrateCacheUtil.getIntegrateOutsysInfoCache(true);
		if (outsysInfo == null) {
			return mapper.writeValueAsString(ErrcodeUtil.getR(7062));
		}
		String url = joinUrl(outsysInfo.getSysUrl(), requestUrl);
		MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
		// Only the first value of each parameter is kept, so a=1&a=2 forwards a=1; request_url and
		// access_token are not passed on.
		request.getParameterMap().forEach((k, v) -> {
			if (!"request_url".equals(k) && !"access_token".equals(k)) {
				params.add(k, v.length > 0 ? v[0] : "");
			}
		});
		if (user != null) {
			// set replaces any loginid the client sent, so the remote side sees the logged-in
			// user's login id whenever there is a user.
			params.set("loginid", user.getLoginId());
		}
		HttpHeaders headers = EcologyUtils.getEcValidateHeader(outsysInfo);
		// GET returns the JSON text, or an empty string when no JSON came back; every other method
		// is posted as a single-valued form.
		if ("GET".equalsIgnoreCase(request.getMethod())) {
			JsonNode json = HttpClientUtils.getForJson(url, params, headers);
			return json == null ? "" : json.toString();
		}
		return HttpClientUtils.post(url, params.toSingleValueMap(), headers);
	}

	private Map<String, Object> userParams(List<Map<String, Object>> cond, Integer isalluser, Integer isexternal)
			throws Exception {
		Map<String, Object> params = new HashMap<>();
		// A null condition list is sent as the JSON text [], and null flags as 0.
		params.put("cond", cond == null ? "[]" : mapper.writeValueAsString(cond));
		params.put("isalluser", isalluser == null ? 0 : isalluser);
		params.put("isexternal", isexternal == null ? 0 : isexternal);
		return params;
	}

	private JsonNode post(IntegrateOutsysInfoEntity outsysInfo, String path, Map<String, Object> params) {
		// The reply is returned unchecked, so errcode handling is left to each caller except the
		// organization lookup.
		String url = joinUrl(outsysInfo.getSysUrl(), path);
		return HttpClientUtils.postForJson(url, params, EcologyUtils.getEcValidateHeader(outsysInfo));
	}

	private static String joinUrl(String sysUrl, String path) {
		// Drops one trailing slash from the base and makes the path start with one: base/ with
		// api/x gives base/api/x; a null base gives the path alone.
		return StringUtils.removeEnd(StringUtils.defaultString(sysUrl), "/") + (path.startsWith("/") ? path : "/" + path);
	}
}
