/*
 * Static client for the message server. Each public method builds a parameter map, usually
 * converting local user ids to server ids with convertToMsgUserIds. It then calls
 * doServerHttpRequest or its Em7User variant, which reads the cached message setting, builds the
 * base URL and lets request sign and POST the form. A missing setting, an empty body and any HTTP
 * or parse exception all come back as null. Wrapped replies therefore become empty maps through
 * JsonNodeToMapConverter, and false through isSuccess.
 */
package com.zalmevel.emobile.module.msg.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalmevel.emobile.common.util.Md5Utils;
import com.zalmevel.emobile.core.util.cache.SysCacheUtils;
import com.zalmevel.emobile.module.sys.entity.SysLangDataEntity;
import com.zalmevel.emobile.module.sys.entity.SysMsgSettingEntity;
import com.zalmevel.emobile.plugin.httpclient.HttpClientUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;

/**
 * <p>消息服务器（即时通讯服务）接口调用</p>
 * <p>地址、端口、是否加密（https）、密钥取自即时通讯设置；请求以表单POST到 地址+插件路径，参数method指定接口，
 * 请求头serverKey、timestamp、sign（md5(serverKey+timestamp+serverSecrect)）用于服务器校验；返回json，errcode为0表示成功</p>
 *
 */
public class ServerApiHttpClient {

	private static final Logger logger = LoggerFactory.getLogger(ServerApiHttpClient.class);

	/**
	 * Shared mapper used to parse every reply body and to write langData and groupProp as JSON
	 * text.
	 */
	private static final ObjectMapper mapper = new ObjectMapper();

	/**
	 * Each path is appended to the base URL, so the server, group and message plugins share one
	 * host and port.
	 */
	private static final String SERVER_API = "/plugins/server/httpservice/api";
	private static final String GROUP_API = "/plugins/group/httpservice/api/group";
	private static final String MSG_API = "/plugins/multiRouter/httpservice/api/msg";

	/**
	 * 获取用户token（已有则沿用）
	 */
	public static String getToken(String userId, String name, List<SysLangDataEntity> langData, String url) {
		// Passes isNew 0 and reads only the token field of the reply through
		// HttpClientUtils.getStr.
		return HttpClientUtils.getStr(getToken(userId, name, langData, url, 0), "token");
	}

	/**
	 * 获取用户token，isNew为1时重新生成
	 */
	public static JsonNode getToken(String userId, String name, List<SysLangDataEntity> langData, String url, int isNew) {
		Map<String, Object> params = new HashMap<>();
		params.put("userId", convertToMsgUserIds(userId));
		params.put("name", name);
		// The language list goes as JSON text; if it cannot be written, toJson sends "" instead.
		params.put("langData", toJson(langData));
		params.put("url", url);
		params.put("isNew", isNew);
		return doServerHttpRequest(SERVER_API, "getToken", params);
	}

	/**
	 * 校验消息服务器地址与密钥（保存设置前，不读已保存的设置）
	 */
	public static JsonNode checkSecret(String emServerUrl, Integer serverEncrypt, String ip, String port, String password, String customerId, String customerName) {
		// An explicit server URL wins after its trailing slash is removed. The request is signed
		// with customerId as key and password as secret, so it works before any setting is saved.
		String baseUrl = StringUtils.isNotBlank(emServerUrl) ? StringUtils.removeEnd(emServerUrl, "/") : getBaseUrl(ip, port, serverEncrypt);
		Map<String, Object> params = new HashMap<>();
		params.put("ip", ip);
		params.put("port", port);
		params.put("customerId", customerId);
		params.put("customerName", customerName);
		return request(baseUrl + SERVER_API, "checkSecret", params, customerId, password);
	}

	public static Map<String, Object> createGroup(String groupId, String name, String userIds, String operator, Map<String, Object> paramMap, String seeHistoryMsg) {
		Map<String, Object> params = new HashMap<>();
		if (paramMap != null) {
			params.putAll(paramMap);
			// groupIconUserIds from paramMap is converted to server ids. The explicit keys put
			// below overwrite any same-named entries copied from paramMap.
			if (paramMap.get("groupIconUserIds") != null) {
				params.put("groupIconUserIds", convertToMsgUserIds(String.valueOf(paramMap.get("groupIconUserIds"))));
			}
		}
		params.put("groupId", groupId);
		params.put("groupName", name);
		params.put("userIds", convertToMsgUserIds(userIds));
		params.put("operator", convertToMsgUserIds(operator));
		params.put("seeHistoryMsg", seeHistoryMsg);
		return JsonNodeToMapConverter.convert(doServerHttpRequest(GROUP_API, "createGroup", params));
	}

	public static Map<String, Object> addGroupMember(String groupId, String userIds, String operator) {
		return groupMember("addGroupMember", groupId, userIds, operator);
	}

	public static Map<String, Object> deleteGroupMember(String groupId, String userIds, String operator) {
		return groupMember("deleteGroupMember", groupId, userIds, operator);
	}

	/**
	 * Shared by add and delete. Both userIds and operator are converted; a blank operator such as
	 * "" is sent unchanged.
	 */
	private static Map<String, Object> groupMember(String method, String groupId, String userIds, String operator) {
		Map<String, Object> params = new HashMap<>();
		params.put("groupId", groupId);
		params.put("userIds", convertToMsgUserIds(userIds));
		params.put("operator", convertToMsgUserIds(operator));
		return JsonNodeToMapConverter.convert(doServerHttpRequest(GROUP_API, method, params));
	}

	public static boolean publishMessage(String from, String toUserIds, String content, String resource) {
		// These overloads send "" for toGroupIds and toResource, so the message goes only to users
		// and to every receiving end.
		return publishMessage(from, toUserIds, "", content, resource, "");
	}

	public static boolean publishMessage(String from, String toUserIds, String content, String resource, String toResource) {
		return publishMessage(from, toUserIds, "", content, resource, toResource);
	}

	/**
	 * 发送消息给人员和/或群，resource为发送端，toResource为接收端（空为所有端）
	 */
	public static boolean publishMessage(String from, String toUserIds, String toGroupIds, String content, String resource, String toResource) {
		Map<String, Object> params = new HashMap<>();
		params.put("from", convertToMsgUserIds(from));
		params.put("toUserIds", convertToMsgUserIds(toUserIds));
		// Group ids are sent as given; only the user ids get the domain suffix.
		params.put("toGroupIds", toGroupIds);
		params.put("content", content);
		params.put("resource", resource);
		params.put("toResource", toResource);
		return isSuccess(doServerHttpRequest(MSG_API, "publishMessage", params));
	}

	public static Map<String, Object> changeGroupIcon(String groupid, String groupIconType, String groupIconUrl, String groupIconUserIds) {
		Map<String, Object> params = new HashMap<>();
		params.put("groupId", groupid);
		params.put("groupIconType", groupIconType);
		params.put("groupIconUrl", groupIconUrl);
		params.put("groupIconUserIds", convertToMsgUserIds(groupIconUserIds));
		return JsonNodeToMapConverter.convert(doServerHttpRequest(GROUP_API, "changeGroupIcon", params));
	}

	/**
	 * 调用消息服务器接口，参数原样发送；失败时返回null
	 */
	public static JsonNode doServerHttpRequest(String path, String method, Map<String, Object> params) {
		// The setting is read from the cache on every call, so a changed address or key takes
		// effect on the next request.
		SysMsgSettingEntity setting = SysCacheUtils.getMsgSetting();
		if (setting == null || StringUtils.isBlank(setting.getApiIp())) {
			logger.error("消息服务器地址未设置，接口：" + path + " " + method);
			return null;
		}
		String url = getBaseUrl(setting.getApiIp(), setting.getServerPort(), setting.getServerEncrypt()) + path;
		return request(url, method, params, setting.getServerKey(), setting.getServerSecrect());
	}

	/**
	 * 调用消息服务器接口，参数userId、userIds中的本系统人员id先转为消息服务器人员id
	 */
	public static JsonNode doServerHttpRequestEm7User(String path, String method, Map<String, Object> params) {
		// Works on a copy, so the caller's map is not changed. Only userId and userIds are
		// converted, after String.valueOf on the value.
		Map<String, Object> requestParams = new HashMap<>();
		if (params != null) {
			requestParams.putAll(params);
			for (String key : Arrays.asList("userId", "userIds")) {
				if (params.get(key) != null) {
					requestParams.put(key, convertToMsgUserIds(String.valueOf(params.get(key))));
				}
			}
		}
		return doServerHttpRequest(path, method, requestParams);
	}

	/**
	 * 本系统人员id（逗号分隔）转为消息服务器人员id：id@消息域名（未设域名时不变）
	 */
	public static String convertToMsgUserIds(String userIds) {
		// Blank input, including null, is returned as is.
		if (StringUtils.isBlank(userIds)) {
			return userIds;
		}
		SysMsgSettingEntity setting = SysCacheUtils.getMsgSetting();
		String domain = setting == null ? null : setting.getMsgDomain();
		if (StringUtils.isBlank(domain)) {
			return userIds;
		}
		// With domain d, "a,b@x" becomes "a@d,b@x". Blank entries stay unchanged, and split drops
		// trailing empty parts, so "a,b," becomes "a@d,b@d".
		return Arrays.stream(userIds.split(","))
				.map(id -> StringUtils.isBlank(id) || id.contains("@") ? id : id + "@" + domain)
				.collect(Collectors.joining(","));
	}

	/**
	 * 人员离职：退出所有群并下线
	 */
	public static JsonNode leaveMsg(String userId) {
		return userRequest("leaveMsg", userId, null);
	}

	/**
	 * 注销某终端的推送注册并下线
	 */
	public static JsonNode unregister(String userId, Integer clientType) {
		return userRequest("unregister", userId, clientType);
	}

	/**
	 * 某终端下线
	 */
	public static JsonNode Offline(String userId, Integer clientType) {
		return userRequest("offline", userId, clientType);
	}

	/**
	 * clientType is put even when null, as leaveMsg does, so the key is always present in the
	 * form.
	 */
	private static JsonNode userRequest(String method, String userId, Integer clientType) {
		Map<String, Object> params = new HashMap<>();
		params.put("userId", userId);
		params.put("clientType", clientType);
		return doServerHttpRequestEm7User(SERVER_API, method, params);
	}

	/**
	 * 在线人员
	 */
	public static JsonNode getOnLineUsers(List<String> useridList) {
		Map<String, Object> params = new HashMap<>();
		// A null list sends "", which conversion passes through unchanged.
		params.put("userIds", useridList == null ? "" : String.join(",", useridList));
		return doServerHttpRequestEm7User(SERVER_API, "getOnLineUsers", params);
	}

	public static Map<String, Object> checkServerNetworkStatus() {
		return JsonNodeToMapConverter.convert(doServerHttpRequest(SERVER_API, "checkServerNetworkStatus", new HashMap<>()));
	}

	/**
	 * 删除人员的历史消息（异步任务），返回taskId
	 */
	public static Map<String, Object> deleteHistoryMsg(String userIds) {
		Map<String, Object> params = new HashMap<>();
		// The ids are converted by the Em7User variant, not here.
		params.put("userIds", userIds);
		return JsonNodeToMapConverter.convert(doServerHttpRequestEm7User(MSG_API, "deleteHistoryMsg", params));
	}

	public static Map<String, Object> getDeleteMsgTaskProgress(String taskId) {
		Map<String, Object> params = new HashMap<>();
		params.put("taskId", taskId);
		return JsonNodeToMapConverter.convert(doServerHttpRequest(MSG_API, "getDeleteMsgTaskProgress", params));
	}

	public static Map<String, Object> deleteDesignMsg(Map<String, Object> param) {
		return JsonNodeToMapConverter.convert(doServerHttpRequestEm7User(MSG_API, "deleteDesignMsg", param));
	}

	public static Map<String, Object> getSearchHistoryMsg(Map<String, Object> param) {
		return JsonNodeToMapConverter.convert(doServerHttpRequestEm7User(MSG_API, "getSearchHistoryMsg", param));
	}

	/**
	 * 合并转发的消息
	 */
	public static Map<String, Object> getUniteMsg(String uniteMsgId) {
		Map<String, Object> params = new HashMap<>();
		params.put("uniteMsgId", uniteMsgId);
		return JsonNodeToMapConverter.convert(doServerHttpRequest(MSG_API, "getUniteMsg", params));
	}

	/**
	 * 已解散的群
	 */
	public static Map<String, Object> getDisMsgGroup(Map<String, Object> param) {
		return JsonNodeToMapConverter.convert(doServerHttpRequestEm7User(GROUP_API, "getDisMsgGroup", param));
	}

	/**
	 * 群分享信息
	 */
	public static Map<String, Object> shareGet(Map<String, Object> param) {
		return JsonNodeToMapConverter.convert(doServerHttpRequestEm7User(GROUP_API, "shareGet", param));
	}

	/**
	 * 通过分享加入群
	 */
	public static Map<String, Object> shareJoin(Map<String, Object> param) {
		return JsonNodeToMapConverter.convert(doServerHttpRequestEm7User(GROUP_API, "shareJoin", param));
	}

	/**
	 * 修改群属性，groupProp以json发送
	 */
	public static Map<String, Object> updateGroup(String groupid, Map<String, Object> groupProp, String operatorUserId) throws Exception {
		Map<String, Object> params = new HashMap<>();
		params.put("groupId", groupid);
		// groupProp travels as one JSON string; a serialization failure throws out of this method,
		// not null.
		params.put("groupProp", mapper.writeValueAsString(groupProp));
		params.put("operator", convertToMsgUserIds(operatorUserId));
		return JsonNodeToMapConverter.convert(doServerHttpRequest(GROUP_API, "updateGroup", params));
	}

	/**
	 * 群置顶（isTop为1）或取消
	 */
	public static Map<String, Object> isUpGroup(String groupId, Integer isTop) {
		Map<String, Object> params = new HashMap<>();
		params.put("groupId", groupId);
		params.put("isTop", isTop);
		return JsonNodeToMapConverter.convert(doServerHttpRequest(GROUP_API, "isUpGroup", params));
	}

	/**
	 * 注册终端推送
	 */
	public static void pushRegister(String userid, String pushToken, String langType, String pushDeviceType, String clienttag) {
		Map<String, Object> params = new HashMap<>();
		params.put("userId", userid);
		params.put("pushToken", pushToken);
		params.put("langType", langType);
		params.put("pushDeviceType", pushDeviceType);
		params.put("clienttag", clienttag);
		doServerHttpRequestEm7User(SERVER_API, "pushRegister", params);
	}

	/**
	 * 消息服务器的系统信息，服务器未返回（出错）时为null
	 */
	public static JsonNode getMsgInfo() {
		JsonNode info = doServerHttpRequest(SERVER_API, "getMsgInfo", new HashMap<>());
		// Only a reply whose errcode is 0 is returned; a missing, non-zero or non-numeric errcode
		// gives null.
		return isSuccess(info) ? info : null;
	}

	private static String getBaseUrl(String ip, String port, Integer encrypt) {
		String base = ip.startsWith("http://") || ip.startsWith("https://") ? ip
				: (Integer.valueOf(1).equals(encrypt) ? "https://" : "http://") + ip;
		base = StringUtils.removeEnd(base, "/");
		// The trailing slash is removed first so the port joins cleanly, and a blank port adds no
		// colon.
		return StringUtils.isBlank(port) ? base : base + ":" + port;
	}

	private static JsonNode request(String url, String method, Map<String, Object> params, String key, String secret) {
		// The form is a copy, so adding method does not change the caller's map; null params still
		// send method.
		Map<String, Object> form = params == null ? new HashMap<>() : new HashMap<>(params);
		form.put("method", method);
		// The millisecond timestamp goes both into its header and into the signed text, so the two
		// always match.
		String timestamp = String.valueOf(System.currentTimeMillis());
		HttpHeaders headers = HttpClientUtils.getDefaultHeaders();
		headers.add("serverKey", StringUtils.defaultString(key));
		headers.add("timestamp", timestamp);
		// A null key or secret is signed as "", matching the empty serverKey header sent.
		headers.add("sign", Md5Utils.MD5(StringUtils.defaultString(key) + timestamp + StringUtils.defaultString(secret)));
		try {
			String body = HttpClientUtils.post(url, form, headers);
			// A blank body gives null, not a parse error.
			return StringUtils.isBlank(body) ? null : mapper.readTree(body);
		} catch (Exception e) {
			logger.error("消息服务器接口调用异常，地址：" + url + "，接口：" + method + "，异常：" + e.getMessage(), e);
			return null;
		}
	}

	private static boolean isSuccess(JsonNode node) {
		// A missing errcode is false, and a non-numeric one reads as -1 and is also false.
		return node != null && node.has("errcode") && node.get("errcode").asInt(-1) == 0;
	}

	private static String toJson(Object value) {
		try {
			return mapper.writeValueAsString(value);
		} catch (Exception e) {
			// A value that cannot be written becomes "", so callers always get a string.
			return "";
		}
	}
}
