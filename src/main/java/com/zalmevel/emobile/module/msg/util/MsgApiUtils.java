/*
 * Static facade over ServerApiHttpClient for a message server: tokens, group creation and
 * membership, message publishing, conversation and group queries, user data cleanup, and server
 * property settings. Nearly every method first calls enablePush(); when push is off it skips the
 * server and returns an empty HashMap, an empty ObjectNode, null or false, or does nothing.
 * checkSecret and userId2MsgUserId skip that check. Some methods build their own parameter map and
 * send it, with a plugin path and a method name, through doServerHttpRequest or
 * doServerHttpRequestEm7User, then optionally turn the JsonNode reply into a Map with
 * JsonNodeToMapConverter. The only shared state is the static ObjectMapper.
 */
package com.zalmevel.emobile.module.msg.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalmevel.emobile.core.util.cache.SysCacheUtils;
import com.zalmevel.emobile.module.sys.entity.SysLangDataEntity;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * @description 消息api工具类
 **/
public class MsgApiUtils {
    /**
     * Charset name for URLEncoder.encode(String, String), which declares
     * UnsupportedEncodingException; this is why getMsgGroupListByUserId and doServer declare
     * throws Exception.
     */
    private static final String UTF8 = "UTF-8";
    /**
     * Shared by every static method, both to build empty ObjectNode results when push is off and
     * to serialize the params map in doServer.
     */
    private static ObjectMapper mapper = new ObjectMapper();

    /**
     * @description 请求消息服务器生成token
     * @param userId 当前用户id
     * @param name 当前用户name
     * @param langData 多语言数据
     * @return java.lang.String token
     */
    public static String getToken(String userId, String name, List<SysLangDataEntity> langData) {
        // Passes an empty url, so callers who have no server address get the four-argument
        // behaviour.
        return getToken(userId, name, langData, "");
    }

    /**
     * Returns null, not an empty string, when push is disabled, so callers must null-check the
     * token.
     */
    public static String getToken(String userId, String name, List<SysLangDataEntity> langData, String url) {
        if (enablePush()) {
            return ServerApiHttpClient.getToken(userId, name, langData, url);
        }
        return null;
    }

    /**
     * Calls the five-argument client overload with the literal 1 and returns its JsonNode; with
     * push off it returns an empty ObjectNode instead of the String overload's null.
     */
    public static JsonNode getToken(String userId, String name, List<SysLangDataEntity> langData, String url, Integer isNew) {
        if (enablePush()) {
            return ServerApiHttpClient.getToken(userId, name, langData, url, 1);
        }
        return mapper.createObjectNode();
    }

    /**
     * Runs whatever the push flag is, so the secret check works even while push is disabled.
     */
    public static JsonNode checkSecret(String emServerUrl, Integer serverEncrypt, String ip, String port, String password, String customerId, String customerName) {
        return ServerApiHttpClient.checkSecret(emServerUrl, serverEncrypt, ip, port, password, customerId, customerName);
    }

    public static Map<String, Object> createGroup(String name, String userIds, String operator, String seeHistoryMsg) {
        // Leaves the group id empty and passes no extra parameter map.
        return createGroup("", name, userIds, operator, null, seeHistoryMsg);
    }

    public static Map<String, Object> createGroup(String groupId, String name, String userIds, String operator, Map<String, Object> paramMap, String seeHistoryMsg) {
        if (enablePush()) {
            return ServerApiHttpClient.createGroup(groupId, name, userIds, operator, paramMap, seeHistoryMsg);
        }
        return new HashMap<>();
    }

    public static Map<String, Object> addGroupMember(String groupId, String userIds, String operator) {
        // Blank userIds short-circuits to null before the push check, so callers can get null here
        // even with push enabled, as well as an empty map when push is off.
        if (StringUtils.isBlank(userIds)) {
            return null;
        }
        if (enablePush()) {
            return ServerApiHttpClient.addGroupMember(groupId, userIds, operator);
        }
        return new HashMap<>();
    }

    /**
     * Unlike addGroupMember, blank userIds are not filtered here and go straight to the client.
     */
    public static Map<String, Object> deleteGroupMember(String groupId, String userIds, String operator) {
        if (enablePush()) {
            return ServerApiHttpClient.deleteGroupMember(groupId, userIds, operator);
        }
        return new HashMap<>();
    }

    public static boolean publishMessage(String fromUserId, String toUserIds, String content) {
        if (enablePush()) {
            // Sends the fixed value "pc" as the fourth client argument.
            return ServerApiHttpClient.publishMessage(fromUserId, toUserIds, content, "pc");
        }
        return false;
    }

    public static boolean publishMessage(String fromUserId, String toUserIds, String content, String toResource) {
        if (enablePush()) {
            // Same as the three-argument form, with the target resource passed on.
            return ServerApiHttpClient.publishMessage(fromUserId, toUserIds, content, "pc", toResource);
        }
        return false;
    }

    public static boolean sendMessage(String fromUserId, String toUserIds, String toGroupIds, String content) {
        if (enablePush()) {
            // Uses the six-argument client overload with group ids, the fixed value "sys" and an
            // empty last argument.
            return ServerApiHttpClient.publishMessage(fromUserId, toUserIds, toGroupIds, content, "sys", "");
        }
        return false;
    }

    /**
     * Read on each call rather than stored, so every method sees the current value from
     * SysCacheUtils.
     */
    public static boolean enablePush() {
        return SysCacheUtils.isEnablePushMsg();
    }

    public static Map<String, Object> changeGroupIcon(String groupid, String groupIconType, String groupIconUrl, String groupIconUserIds) {
        if (enablePush()) {
            return ServerApiHttpClient.changeGroupIcon(groupid, groupIconType, groupIconUrl, groupIconUserIds);
        }
        return new HashMap<>();
    }

    /**
     * Builds the conversation-list request itself. A null or non-positive pageSize becomes 40,
     * e.g. pageSize 0 sends pageSize 40.
     */
    public static JsonNode getMsgConversationByUserId(String baseUserId, Integer pageSize, String targetType) {
        if (!enablePush()) {
            return mapper.createObjectNode();
        }
        //参数值小于1设置为40
        if (pageSize == null || pageSize < 1) {
            pageSize = 40;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("userId", baseUserId);
        // Always asks for the first page; the caller only controls the page size.
        param.put("pageNumber", 1);
        param.put("pageSize", pageSize);
        param.put("targetType", targetType);
        return ServerApiHttpClient.doServerHttpRequest("/plugins/multiRouter/httpservice/api/msg", "getUserConversationList", param);
    }

    /**
     * Builds the group-list query: it normalizes paging, converts member, creator and leader ids
     * with convertToMsgUserIds and URL-encodes them, and fills every text filter with "" when
     * blank. With push off it returns null, unlike the empty ObjectNode most JsonNode methods
     * return.
     */
    public static JsonNode getMsgGroupListByUserId(String userId, String group_id, String group_members, Integer pagenum, Integer pagesize, String group_name, String group_type,
                                                   String group_prop_type, String group_admin, String group_msg, Integer isTop, String create_user_id,
                                                   String create_time_start, String create_time_end, String del_status, String leader_user_id, int dissolution) throws Exception {
        if (!enablePush()) {
            return null;
        }
        // A page number of -1 means fetch everything in one request: e.g. pagenum -1 with pagesize
        // 20 sends page 1 with size 100000, and the caller's pagesize is ignored.
        if (pagenum != null && pagenum == -1) {
            pagesize = 100000;
            pagenum = 1;
        } else {
            //参数值小于1设置为1
            if (pagenum == null || pagenum < 1) {
                pagenum = 1;
            }
            //参数值小于1设置为40
            if (pagesize == null || pagesize < 1) {
                pagesize = 40;
            }
        }
        Map<String, Object> param = new HashMap<>();
        // Each member id is converted and then encoded, then appended with a leading comma. Only
        // the first 10 ids are used: for 12 ids, the loop breaks when index reaches 10.
        if (group_members != null && !"".equals(group_members)) {
            String[] members = group_members.split(",");
            String memberIds = "";
            for (int index = 0; index < members.length; index++) {
                if (index != 10) {
                    memberIds = memberIds + "," + URLEncoder.encode(ServerApiHttpClient.convertToMsgUserIds(members[index]), UTF8);
                } else {
                    break;
                }
            }
            // Drops the leading comma, e.g. ",a,b" becomes "a,b".
            group_members = memberIds.substring(1);
        }
        if (StringUtils.isNotBlank(create_user_id)) {
            // Creator and leader ids get the same convert-then-encode treatment as members, but
            // only when non-blank, so blanks stay blank and later become "".
            create_user_id = URLEncoder.encode(ServerApiHttpClient.convertToMsgUserIds(create_user_id), UTF8);
        }
        if (StringUtils.isNotBlank(leader_user_id)){
            leader_user_id = URLEncoder.encode(ServerApiHttpClient.convertToMsgUserIds(leader_user_id), UTF8);
        }
        // The defaultIfBlank calls make every one of these keys present, with "" when the filter
        // is unset.
        param.put("userId", StringUtils.defaultIfBlank(userId, ""));
        param.put("groupId", StringUtils.defaultIfBlank(group_id, ""));
        param.put("group_members", StringUtils.defaultIfBlank(group_members, ""));
        param.put("pageNumber", pagenum);
        param.put("pageSize", pagesize);
        param.put("groupName", StringUtils.defaultIfBlank(group_name, ""));
        param.put("groupType", StringUtils.defaultIfBlank(group_type, ""));
        param.put("groupAdmin", StringUtils.defaultIfBlank(group_admin, ""));
        param.put("groupMsg", StringUtils.defaultIfBlank(group_msg, ""));
        param.put("createUser", StringUtils.defaultIfBlank(create_user_id, ""));
        param.put("createTimeStart", StringUtils.defaultIfBlank(create_time_start, ""));
        param.put("createTimeEnd", StringUtils.defaultIfBlank(create_time_end, ""));
        param.put("groupPropType", StringUtils.defaultIfBlank(group_prop_type, ""));
        // isTop is left out of the map when null rather than sent as an empty value.
        if (isTop != null) {
            param.put("isTop", isTop);
        }
        // A given leader replaces the group admin filter; a blank one leaves it as it is.
        if (StringUtils.isNotBlank(leader_user_id)) {
            param.put("groupAdmin", leader_user_id);
        }
        // del_status is sent only when non-blank. dissolution is sent only when it equals 1; any
        // other value leaves the key out.
        if (StringUtils.isNotBlank(del_status)){
            param.put("del_status", del_status);
        }
        if (dissolution == 1){
            param.put("dissolution", 1);
        }
        return ServerApiHttpClient.doServerHttpRequest("/plugins/group/httpservice/api/group", "getUserGroupList", param);
    }

    /**
     * Passes the ids and getType through unchanged, with no conversion or encoding.
     */
    public static JsonNode getMsgGroupInfoByIds(String baseUserId, String groupIds, Integer getType) {
        if (!enablePush()) {
            return mapper.createObjectNode();
        }
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", baseUserId);
        paramMap.put("groupIds", groupIds);
        paramMap.put("getType", getType);
        return ServerApiHttpClient.doServerHttpRequest("/plugins/group/httpservice/api/group", "getGroupInfo", paramMap);
    }

    /**
     * Returns an empty ObjectNode when push is off, like unregister, Offline and getOnLineUsers
     * below.
     */
    public static JsonNode leaveMsg(String userId) {
        if (enablePush()) {
            return ServerApiHttpClient.leaveMsg(userId);
        }
        return mapper.createObjectNode();
    }

    public static JsonNode unregister(String userId, Integer clientType) {
        if (enablePush()) {
            return ServerApiHttpClient.unregister(userId, clientType);
        }
        return mapper.createObjectNode();
    }

    public static JsonNode Offline(String userId, Integer clientType) {
        if (enablePush()) {
            return ServerApiHttpClient.Offline(userId, clientType);
        }
        return mapper.createObjectNode();
    }

    /**
     * The whole id list goes to the client in one call.
     */
    public static JsonNode getOnLineUsers(List<String> useridList) {
        if (enablePush()) {
            return ServerApiHttpClient.getOnLineUsers(useridList);
        }
        return mapper.createObjectNode();
    }

    /**
     * An empty map when push is off means no status was fetched, not that the network is down.
     */
    public static Map<String, Object> checkServerNetworkStatus() {
        if (enablePush()) {
            return ServerApiHttpClient.checkServerNetworkStatus();
        }
        return new HashMap<>();
    }

    /**
     * Returns the client's map, or an empty map when push is disabled.
     */
    public static Map<String, Object> deleteHistoryMsg(String userIds) {
        if (enablePush()) {
            return ServerApiHttpClient.deleteHistoryMsg(userIds);
        }
        return new HashMap<>();
    }

    public static Map<String, Object> getDeleteMsgTaskProgress(String taskId) {
        if (enablePush()) {
            return ServerApiHttpClient.getDeleteMsgTaskProgress(taskId);
        }
        return new HashMap<>();
    }

    /**
     * Delegates to the client's deleteDesignMsg with the caller's map unchanged.
     */
    public static Map<String, Object> deleteMsg(Map<String, Object> param) {
        if (enablePush()){
            return ServerApiHttpClient.deleteDesignMsg(param);
        }
        return new HashMap<>();
    }

    public static Map<String, Object> getSearchHistoryMsg(Map<String, Object> param) {
        if (enablePush()) {
            return ServerApiHttpClient.getSearchHistoryMsg(param);
        }
        return new HashMap<>();
    }

    public static Map<String, Object> getUniteMsg(String uniteMsgId) {
        if (enablePush()) {
            return ServerApiHttpClient.getUniteMsg(uniteMsgId);
        }
        return new HashMap<>();
    }

    public static Map<String, Object> getDisMsgGroup(Map<String, Object> param) {
        if (enablePush()) {
            return ServerApiHttpClient.getDisMsgGroup(param);
        }
        return new HashMap<>();
    }

    /**
     * Sends the agent ids under the "userIds" key and discards the reply, so callers cannot tell
     * whether it succeeded.
     */
    public static void deleteConv(String agentids) {
        if (enablePush()) {
            Map<String, Object> param = new HashMap<>();
            param.put("userIds", agentids);
            ServerApiHttpClient.doServerHttpRequestEm7User("/plugins/multiRouter/httpservice/api/msg", "deleteConv", param);
        }
    }

    /**
     * shareGet and shareJoin both pass the caller's map straight through.
     */
    public static Map<String, Object> shareGet(Map<String, Object> param) {
        if (enablePush()) {
            return ServerApiHttpClient.shareGet(param);
        }
        return new HashMap<>();
    }

    public static Map<String, Object> shareJoin(Map<String, Object> param) {
        if (enablePush()) {
            return ServerApiHttpClient.shareJoin(param);
        }
        return new HashMap<>();
    }

    /**
     * Creates a group through the same client createGroup as the general methods. The operator is
     * empty, content is "", and both add-user flags are false; only groupIconUserIds and groupType
     * vary by caller.
     */
    public static Map<String, Object> createDeptOrAllGroup(String groupid, String name, String userIds, String groupIconUserIds, String seeHistoryMsg, int groupType) {
        if (enablePush()) {
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("groupIconUserIds", groupIconUserIds);
            paramMap.put("content", "");
            paramMap.put("isDRCodeAddGroupUser", false);
            paramMap.put("isCommonMembersAddGroupUser", false);
            paramMap.put("groupType", groupType);
            return ServerApiHttpClient.createGroup(groupid, name, userIds, "", paramMap, seeHistoryMsg);
        }
        return new HashMap<>();
    }

    /**
     * Checked exceptions from the client propagate to the caller; with push off it returns an
     * empty map.
     */
    public static Map<String, Object> updateGroup(String groupid, Map<String, Object> groupProp, String operatorUserId) throws Exception {
        if (enablePush()) {
            return ServerApiHttpClient.updateGroup(groupid, groupProp, operatorUserId);
        }
        return new HashMap<>();
    }

    /**
     * No push check: id conversion works even while push is disabled.
     */
    public static String userId2MsgUserId(String userIds) {
        return ServerApiHttpClient.convertToMsgUserIds(userIds);
    }

    public static Map<String, Object> isUpGroup(String groupId, Integer isTop) {
        if (enablePush()) {
            return ServerApiHttpClient.isUpGroup(groupId, isTop);
        }
        return new HashMap<>();
    }

    /**
     * Fire-and-forget: no result is returned.
     */
    public static void pushRegister(String userid, String pushToken, String langType, String pushDeviceType, String clienttag) {
        if (enablePush()) {
            ServerApiHttpClient.pushRegister(userid, pushToken, langType, pushDeviceType, clienttag);
        }
    }

    public static JsonNode getMsgInfo() {
        if (enablePush()) {
            return ServerApiHttpClient.getMsgInfo();
        }
        return mapper.createObjectNode();
    }

    /**
     * Wraps the caller's params in a single "params" key as a JSON string. A "keyword" value is
     * URL-encoded twice, e.g. "a b" becomes "a+b" and then "a%2Bb", and a null keyword becomes "".
     * The keyword is replaced inside the caller's own map, so that map must be mutable and is
     * changed on return. Null params sends an empty request map; push off returns null.
     */
    public static JsonNode doServer(String method, Map<String, Object> params) throws Exception {
        if (enablePush()) {
            Map<String, Object> requestParam = new HashMap<>();
            if (params != null) {
                if (params.containsKey("keyword")) {
                    String keyword = Objects.toString(params.get("keyword"), "");
                    params.put("keyword", URLEncoder.encode(URLEncoder.encode(keyword, UTF8), UTF8));
                }
                requestParam.put("params", mapper.writeValueAsString(params));
            }
            return ServerApiHttpClient.doServerHttpRequestEm7User("/plugins/multiRouter/httpservice/api/msg", method, requestParam);
        }
        return null;
    }

    /**
     * msgGet, setDisturb and getDisturbConfig build a small map, call the Em7User request variant
     * on the msg path and convert the JsonNode reply to a Map.
     */
    public static Map<String, Object> msgGet(String userid, String msgids) {
        if (enablePush()) {
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("userId", userid);
            paramMap.put("msgIds", msgids);
            JsonNode jsonNode = ServerApiHttpClient.doServerHttpRequestEm7User("/plugins/multiRouter/httpservice/api/msg", "getMsg", paramMap);
            return JsonNodeToMapConverter.convert(jsonNode);
        }
        return new HashMap<>();
    }

    /**
     * Null arguments are put into the map as they are; no defaults are applied.
     */
    public static Map<String, Object> setDisturb(String userId, Integer pushStatus, String startTime, String endTime) {
        if (enablePush()) {
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("userId", userId);
            paramMap.put("pushStatus", pushStatus);
            paramMap.put("startTime", startTime);
            paramMap.put("endTime", endTime);
            JsonNode jsonNode = ServerApiHttpClient.doServerHttpRequestEm7User("/plugins/multiRouter/httpservice/api/msg", "msgPushSet", paramMap);
            return JsonNodeToMapConverter.convert(jsonNode);
        }
        return new HashMap<>();
    }

    public static Map<String, Object> getDisturbConfig(String userId) {
        if (enablePush()) {
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("userId", userId);
            JsonNode jsonNode = ServerApiHttpClient.doServerHttpRequestEm7User("/plugins/multiRouter/httpservice/api/msg", "getMsgPushSet", paramMap);
            return JsonNodeToMapConverter.convert(jsonNode);
        }
        return new HashMap<>();
    }

    /**
     * Sends revokeLimit under the key "withdrawTime" to the server path; the reply is discarded.
     */
    public static void withdrawTime(Integer revokeLimit) {
        if (enablePush()) {
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("withdrawTime", revokeLimit);
            ServerApiHttpClient.doServerHttpRequestEm7User("/plugins/server/httpservice/api", "setWithdrawTime", paramMap);
        }
    }

    /**
     * All five values are sent as given, nulls included; the reply is discarded.
     */
    public static void changeGroupNotice(Integer groupLeaveOutNotice, Integer groupSignOutNotice, Integer groupKickOutNotice, Integer groupRuleChangeNotice, Integer groupJudgeActiveDay) {
        if (enablePush()) {
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("groupLeaveOutNotice", groupLeaveOutNotice);
            paramMap.put("groupSignOutNotice", groupSignOutNotice);
            paramMap.put("groupKickOutNotice", groupKickOutNotice);
            paramMap.put("groupRuleChangeNotice", groupRuleChangeNotice);
            paramMap.put("groupJudgeActiveDay", groupJudgeActiveDay);
            ServerApiHttpClient.doServerHttpRequestEm7User("/plugins/group/httpservice/api/group", "changeGroupNotice", paramMap);
        }
    }

    /**
     * Joins the ids with commas, e.g. ["u1","u2"] becomes "u1,u2"; StringUtils.join returns null
     * for a null list. This method and the next differ only in operatorType.
     */
    public static Map<String, Object> delUsersDataForDelMsg(List<String> userIdList) {
        if (enablePush()) {
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("userIds", StringUtils.join(userIdList, ","));
            paramMap.put("operatorType", "delMsg");
            JsonNode jsonNode = ServerApiHttpClient.doServerHttpRequestEm7User("/plugins/multiRouter/httpservice/api/msg", "delUsersData", paramMap);
            return JsonNodeToMapConverter.convert(jsonNode);
        }
        return new HashMap<>();
    }

    public static Map<String, Object> delUsersDataForDelGroup(List<String> userIdList) {
        if (enablePush()) {
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("userIds", StringUtils.join(userIdList, ","));
            paramMap.put("operatorType", "delGroup");
            JsonNode jsonNode = ServerApiHttpClient.doServerHttpRequestEm7User("/plugins/multiRouter/httpservice/api/msg", "delUsersData", paramMap);
            return JsonNodeToMapConverter.convert(jsonNode);
        }
        return new HashMap<>();
    }

    /**
     * The caller picks the server method name; the parameter map is sent unchanged.
     */
    public static Map<String, Object> doRobot2Msg(Map<String, Object> paramMap, String method) {
        if (enablePush()) {
            JsonNode jsonNode = ServerApiHttpClient.doServerHttpRequestEm7User("/plugins/server/httpservice/api", method, paramMap);
            return JsonNodeToMapConverter.convert(jsonNode);
        }
        return new HashMap<>();
    }

    /**
     * Null or anything below -1 becomes -1, e.g. -5 sends -1, while -1 and 0 are sent as given.
     * The property name sent is "xmpp.create.groupCount".
     */
    public static void setGroupCreateLimitForUser(Integer limit) {
        if (enablePush()) {
            if (limit == null || limit < -1) {
                limit = -1;
            }
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("propName", "xmpp.create.groupCount");
            paramMap.put("propValue", limit);
            ServerApiHttpClient.doServerHttpRequestEm7User("/plugins/server/httpservice/api", "setMsgProperties", paramMap);
        }
    }

    /**
     * Same clamping as setGroupCreateLimitForUser, applied to the "maxGroupMembers" property.
     */
    public static void setGroupLimit(Integer limit) {
        if (enablePush()) {
            if (limit == null || limit < -1) {
                limit = -1;
            }
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("propName", "maxGroupMembers");
            paramMap.put("propValue", limit);
            ServerApiHttpClient.doServerHttpRequestEm7User("/plugins/server/httpservice/api", "setMsgProperties", paramMap);
        }
    }

    /**
     * Sends the agent ids under "no_convs" and discards the reply.
     */
    public static void setNoConverApplication(String agentids) {
        if (enablePush()) {
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("no_convs", agentids);
            ServerApiHttpClient.doServerHttpRequestEm7User("/plugins/server/httpservice/api", "setNoConverApplication", paramMap);
        }
    }

    /**
     * A null enable flag sends nothing. Up to three properties go in one request using the
     * numbered propName/propValue keys. The count is sent only when the time is also given: e.g.
     * (1, null, 5) sends only create_chat_enable and drops the count.
     */
    public static void setCreateChatFre(Integer createChatEnable, Integer createchatFretime, Integer createChatFrecount) {
        if (enablePush()) {
            if (createChatEnable == null) {
                return;
            }
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("propName", "create_chat_enable");
            paramMap.put("propValue", createChatEnable);
            if (createchatFretime != null) {
                paramMap.put("propName1", "create_chat_fretime");
                paramMap.put("propValue1", createchatFretime);
                if (createChatFrecount != null) {
                    paramMap.put("propName2", "create_chat_frecount");
                    paramMap.put("propValue2", createChatFrecount);
                }
            }
            ServerApiHttpClient.doServerHttpRequestEm7User("/plugins/server/httpservice/api", "setMsgProperties", paramMap);
        }
    }

    /**
     * Same numbered-property scheme as setCreateChatFre, for the send_content_* properties, with
     * the same rule that the count needs the time.
     */
    public static void setSendContentFre(Integer sendContentEnable, Integer sendContentFretime, Integer sendContentFrecount) {
        if (enablePush()) {
            if (sendContentEnable == null) {
                return;
            }
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("propName", "send_content_enable");
            paramMap.put("propValue", sendContentEnable);
            if (sendContentFretime != null) {
                paramMap.put("propName1", "send_content_fretime");
                paramMap.put("propValue1", sendContentFretime);
                if (sendContentFrecount != null) {
                    paramMap.put("propName2", "send_content_frecount");
                    paramMap.put("propValue2", sendContentFrecount);
                }
            }
            ServerApiHttpClient.doServerHttpRequestEm7User("/plugins/server/httpservice/api", "setMsgProperties", paramMap);
        }
    }

    /**
     * Null or negative values become 0; positive values are sent as given.
     */
    public static void setGroupCreateCaptcha(Integer createGroupCaptcha) {
        if (enablePush()) {
            if (createGroupCaptcha == null || createGroupCaptcha < 0) {
                createGroupCaptcha = 0;
            }
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("propName", "create_group_captcha");
            paramMap.put("propValue", createGroupCaptcha);
            ServerApiHttpClient.doServerHttpRequestEm7User("/plugins/server/httpservice/api", "setMsgProperties", paramMap);
        }
    }

    /**
     * Generic form of the setters above: the name and value are sent without clamping or null
     * checks.
     */
    public static void setMsgProperties(String propName, Object propValue) {
        if (enablePush()) {
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("propName", propName);
            paramMap.put("propValue", propValue);
            ServerApiHttpClient.doServerHttpRequestEm7User("/plugins/server/httpservice/api", "setMsgProperties", paramMap);
        }
    }
}
