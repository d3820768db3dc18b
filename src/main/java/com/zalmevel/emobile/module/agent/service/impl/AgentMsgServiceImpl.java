/*
 * Sends application messages and keeps their records. send checks receivers against the tenant and
 * picks the enabled message rules linked to the agent. It may then publish to the message server,
 * and pushCp writes one push record per receiver account in each rule's corporation; the signed
 * log row is saved last. Change calls update push record statuses through CpMsgDao and record each
 * change, and the batch form loops over changeMsg. Recall gathers message-server ids from its
 * arguments and from logs, deletes them on the server, and marks the logs.
 */
package com.zalmevel.emobile.module.agent.service.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmevel.emobile.api.vaildator.group.AddGroup;
import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.common.util.TimeUtils;
import com.zalmevel.emobile.core.util.AuditLogUtil;
import com.zalmevel.emobile.core.util.BaseUserCacheUtil;
import com.zalmevel.emobile.core.util.CpCacheUtil;
import com.zalmevel.emobile.core.util.ErrcodeUtil;
import com.zalmevel.emobile.core.util.ValidatorUtils;
import com.zalmevel.emobile.module.agent.dao.AgentMsgLogDao;
import com.zalmevel.emobile.module.agent.dao.AgentMsgSetLogDao;
import com.zalmevel.emobile.module.agent.entity.AgentMsgLogEntity;
import com.zalmevel.emobile.module.agent.entity.AgentMsgSetLogEntity;
import com.zalmevel.emobile.module.agent.service.AgentMsgService;
import com.zalmevel.emobile.module.agent.vo.MsgQueryVo;
import com.zalmevel.emobile.module.agent.vo.SendMsgVo;
import com.zalmevel.emobile.module.agent.vo.SetMsgQueryVo;
import com.zalmevel.emobile.module.agent.vo.SetMsgVo;
import com.zalmevel.emobile.module.cp.api.CpAPI;
import com.zalmevel.emobile.module.cp.api.CpApiService;
import com.zalmevel.emobile.module.cp.api.bean.message.CpMessageSendResult;
import com.zalmevel.emobile.module.cp.api.bean.message.CpTextMessage;
import com.zalmevel.emobile.module.cp.api.impl.CpApiServiceImplForDd;
import com.zalmevel.emobile.module.cp.dao.CpMsgDao;
import com.zalmevel.emobile.module.cp.dao.CpUserDao;
import com.zalmevel.emobile.module.cp.entity.CpCorpEntity;
import com.zalmevel.emobile.module.cp.entity.CpMsgEntity;
import com.zalmevel.emobile.module.cp.entity.CpMsgRuleEntity;
import com.zalmevel.emobile.module.cp.entity.CpUserEntity;
import com.zalmevel.emobile.module.cp.service.CpMsgChangeService;
import com.zalmevel.emobile.module.msg.util.MsgApiUtils;
import com.zalmevel.emobile.module.msg.util.ServerApiHttpClient;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.sdk.dingtalk.api.DdWorkRecordService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * 应用消息：消息服务器推送（应用为发送人）、按启用的消息规则推送到企业平台（每个接收人一条推送记录）、变更与撤回
 */
@Service
public class AgentMsgServiceImpl implements AgentMsgService {

	private static final Logger logger = LoggerFactory.getLogger(AgentMsgServiceImpl.class);

	/**
	 * Shared Jackson mapper. It stores the request and payload as JSON and reads a stored request
	 * back on resend.
	 */
	private static final ObjectMapper mapper = new ObjectMapper();

	/**
	 * Path passed to ServerApiHttpClient together with the publishMessage action.
	 */
	private static final String MSG_API = "/plugins/multiRouter/httpservice/api/msg";

	@Resource
	private AgentMsgLogDao agentMsgLogDao;

	@Resource
	private AgentMsgSetLogDao agentMsgSetLogDao;

	@Resource
	private CpMsgDao cpMsgDao;

	@Resource
	private CpUserDao cpUserDao;

	@Resource
	private CpMsgChangeService cpMsgChangeService;

	@Override
	public R sendMsg(SendMsgVo sendMsgVo, String baseUserId, String tenantId) throws Exception {
		// A null cpType sends to the message server and to every matching corporation.
		return send(sendMsgVo, baseUserId, tenantId, null);
	}

	@Override
	public R sendwxMsg(SendMsgVo sendMsgVo, String userId, String tenantId) throws Exception {
		// cpType 1 limits rules to corporations of that type and skips the message server.
		return send(sendMsgVo, userId, tenantId, 1);
	}

	/**
	 * 发送或重推送并记录；cpType不为空时只推送到该类型的企业，不经消息服务器
	 */
	private R send(SendMsgVo vo, String baseUserId, String tenantId, Integer cpType) throws Exception {
		// msg starts as the caller's input and is replaced by the stored request on resend, so all
		// later steps use the original content.
		SendMsgVo msg = vo;
		if (StringUtils.isNotBlank(vo.getMsg_log_id())) {
			// 重推送：只能重推本租户、本应用的消息记录
			AgentMsgLogEntity source = agentMsgLogDao.queryObject(vo.getMsg_log_id());
			// A resend needs the stored log to exist, belong to this tenant and match the given
			// agentid. Otherwise the call ends before anything is pushed.
			if (source == null || !tenantId.equals(source.getTenantId()) || !StringUtils.equals(vo.getAgentid(), source.getOpenAgentId())) {
				return ErrcodeUtil.getR(73040);
			}
			// The stored request is reused, but msg_log_id is set to the source log so sendType
			// becomes 1. Trace id and ip come from the current call.
			msg = mapper.readValue(source.getRequsetinfo(), SendMsgVo.class);
			msg.setMsg_log_id(source.getId());
			msg.setTraceId(vo.getTraceId());
			msg.setIp(vo.getIp());
		} else if (StringUtils.isBlank(vo.getContent())) {
			// Content is only required for first sends; a resend takes its content from the stored
			// request.
			return ErrcodeUtil.getR(73043);
		}
		// 接收人须为本租户的基础用户
		List<String> receivers = new ArrayList<>();
		List<String> invalid = new ArrayList<>();
		// Receivers are split on '|' and de-duplicated in order. For example, touser "a|b|a|c"
		// with b unknown gives receivers [a, c] and invalid [b]. A null touser yields no
		// receivers.
		for (String userId : new LinkedHashSet<>(Arrays.asList(StringUtils.split(StringUtils.defaultString(msg.getTouser()), '|')))) {
			// An id counts as valid only if the cached base user exists and has this tenant id.
			// Unknown ids and other tenants' users both go back as invalid.
			SysBaseUserEntity user = BaseUserCacheUtil.getBaseUserCache(userId, true);
			(user != null && tenantId.equals(user.getTenantId()) ? receivers : invalid).add(userId);
		}
		if (receivers.isEmpty()) {
			// Nothing is logged or pushed when no receiver is valid.
			return ErrcodeUtil.getR(40031);
		}
		List<CpMsgRuleEntity> rules = new ArrayList<>();
		List<CpMsgRuleEntity> tenantRules = CpCacheUtil.getCpMsgRuleListCache(tenantId, true);
		// A null rule list is treated as empty, so the send continues with message-server push
		// only.
		for (CpMsgRuleEntity rule : tenantRules == null ? new ArrayList<CpMsgRuleEntity>() : tenantRules) {
			CpCorpEntity corp = CpCacheUtil.getCpCorpCache(rule.getCpCorpId(), true);
			// A rule is used only if its status is 1, it is linked to this agentid and its
			// corporation can be found. With a cpType, the corporation type must also match.
			if (Integer.valueOf(1).equals(rule.getStatus()) && StringUtils.equals(msg.getAgentid(), rule.getRelateAgentId()) && corp != null
					&& (cpType == null || cpType.equals(corp.getCpType()))) {
				rules.add(rule);
			}
		}
		if (cpType != null && rules.isEmpty()) {
			// For platform-only sends a missing rule is an error, because there is no
			// message-server push to fall back on.
			return ErrcodeUtil.getR(73031);
		}

		Map<String, Object> data = new LinkedHashMap<>();
		// The payload defaults msgtype to text and keeps insertion order, so the stored datainfo
		// JSON lists msgtype, title, content and url in that order.
		data.put("msgtype", StringUtils.defaultIfBlank(msg.getMsgtype(), "text"));
		data.put("title", msg.getTitle());
		data.put("content", msg.getContent());
		data.put("url", msg.getUrl());
		AgentMsgLogEntity log = new AgentMsgLogEntity();
		log.setId(IdUtils.getUuidByJdk());
		log.setTenantId(tenantId);
		log.setStatus(1);
		log.setOpenAgentId(msg.getAgentid());
		log.setMsgLogId(msg.getMsg_log_id());
		log.setLogGroupId(msg.getTraceId());
		log.setSourceMsgId(msg.getSource_msg_id());
		log.setMsgtype((String) data.get("msgtype"));
		// 0 for a first send and 1 for a resend, read from msg_log_id on the possibly replaced
		// request.
		log.setSendType(msg.getMsg_log_id() == null ? 0 : 1);
		log.setTouser(msg.getTouser());
		log.setInvaliduser(StringUtils.join(invalid, '|'));
		log.setRealityreceivers(StringUtils.join(receivers, '|'));
		log.setDatainfo(mapper.writeValueAsString(data));
		// On a resend the stored request includes the source msg_log_id. A later resend replaces
		// it with the id of the log it starts from.
		log.setRequsetinfo(mapper.writeValueAsString(msg));
		log.setCreateUserId(baseUserId);
		log.setCreateTime(new Date());
		if (cpType == null) {
			// publish reads datainfo and openAgentId from the log, so this call must stay after
			// those setters.
			log.setServerMsgId(publish(log, receivers));
		}
		// The text for non-DingTalk platforms joins the non-blank parts with newlines. For
		// example, title T, content C and a blank url give "T\nC".
		String text = Stream.of(msg.getTitle(), msg.getContent(), msg.getUrl()).filter(StringUtils::isNotBlank).collect(Collectors.joining("\n"));
		List<CpMsgEntity> cpMsgs = new ArrayList<>();
		for (CpMsgRuleEntity rule : rules) {
			// pushCp saves push records that point at log.getId() before the log row itself is
			// saved below.
			cpMsgs.addAll(pushCp(rule, log, receivers, msg, text));
		}
		// Computed once all fields, including serverMsgId, are set, and just before the save.
		log.setSign(AuditLogUtil.getSign(log));
		agentMsgLogDao.save(log);
		// The push records are returned even when some failed; each carries its own send result.
		return R.ok().put("msg_log_id", log.getId()).put("invaliduser", log.getInvaliduser())
				.put("server_msg_id", log.getServerMsgId()).put("cpmsglist", cpMsgs);
	}

	/**
	 * 经消息服务器发给接收人，返回消息服务器的消息id（逗号分隔）；未开启推送或推送失败时为空
	 */
	private String publish(AgentMsgLogEntity log, List<String> receivers) {
		// When push is off, the log keeps a null serverMsgId, so recallMsg later gathers no server
		// ids from it.
		if (!MsgApiUtils.enablePush()) {
			return null;
		}
		Map<String, Object> params = new HashMap<>();
		// The agent id is the sender and the receivers are joined with commas for the id
		// conversion. Group ids and the target resource are left empty.
		params.put("from", ServerApiHttpClient.convertToMsgUserIds(log.getOpenAgentId()));
		params.put("toUserIds", ServerApiHttpClient.convertToMsgUserIds(String.join(",", receivers)));
		params.put("toGroupIds", "");
		params.put("content", log.getDatainfo());
		params.put("resource", "sys");
		params.put("toResource", "");
		JsonNode result = ServerApiHttpClient.doServerHttpRequest(MSG_API, "publishMessage", params);
		// A missing result, or an errcode that is missing or non-zero (asInt(-1) supplies the
		// default), is logged and treated as not pushed. The send itself still succeeds.
		if (result == null || result.path("errcode").asInt(-1) != 0) {
			logger.error("消息服务器推送失败：" + log.getId() + "," + result);
			return null;
		}
		List<String> ids = new ArrayList<>();
		// For example, msgIds ["m1","m2"] gives "m1,m2", which recallMsg later splits on commas.
		result.path("msgIds").forEach(id -> ids.add(id.asText()));
		return String.join(",", ids);
	}

	/**
	 * 按消息规则推送到企业平台，接收人在该企业的账号各记一条推送记录：钉钉为每人一条待办，其他平台一次发送文本消息
	 */
	private List<CpMsgEntity> pushCp(CpMsgRuleEntity rule, AgentMsgLogEntity log, List<String> receivers, SendMsgVo msg, String text) {
		List<CpMsgEntity> cpMsgs = new ArrayList<>();
		// Loads every platform account of the receivers and keeps only those in this rule's
		// corporation, not in status 3, and with an open user id. One base user may have accounts
		// in several corporations.
		for (CpUserEntity user : cpUserDao.getCpUsers(receivers.toArray(new String[0]))) {
			if (rule.getCpCorpId().equals(user.getCpCorpId()) && !Integer.valueOf(3).equals(user.getStatus()) && StringUtils.isNotBlank(user.getOpenUserId())) {
				CpMsgEntity cpMsg = new CpMsgEntity();
				cpMsg.setId(IdUtils.getUuidByJdk());
				cpMsg.setTenantId(log.getTenantId());
				// Each record starts at status 2 with no send result; only a successful push sets
				// status 1.
				cpMsg.setStatus(2);
				cpMsg.setMsgLogId(log.getId());
				cpMsg.setCpCorpId(rule.getCpCorpId());
				cpMsg.setCpAgentId(rule.getCpAgentId());
				cpMsg.setBaseUserId(user.getBaseUserId());
				cpMsg.setOpenUserId(user.getOpenUserId());
				// Create and update time reuse the log's time, so all records of one send share
				// it.
				cpMsg.setCreateTime(log.getCreateTime());
				cpMsg.setUpdateTime(log.getCreateTime());
				cpMsgs.add(cpMsg);
			}
		}
		if (cpMsgs.isEmpty()) {
			// With no eligible account there is no platform call and no saved record.
			return cpMsgs;
		}
		try {
			CpCorpEntity corp = CpCacheUtil.getCpCorpCache(rule.getCpCorpId(), true);
			// The agent-level service is used when the rule names a platform agent; otherwise the
			// corporation-level one is used.
			CpApiService api = StringUtils.isBlank(rule.getCpAgentId()) ? CpAPI.getCpServiceByCorp(rule.getCpCorpId()) : CpAPI.getCpServiceByAgent(rule.getCpAgentId());
			if (Integer.valueOf(2).equals(corp.getCpType())) {
				DdWorkRecordService workRecordService = ((CpApiServiceImplForDd) api).getddService().getWorkRecordService();
				for (CpMsgEntity cpMsg : cpMsgs) {
					try {
						JsonObject todo = new JsonObject();
						todo.addProperty("sourceId", cpMsg.getId());
						// The subject falls back to the content when there is no title.
						todo.addProperty("subject", StringUtils.defaultIfBlank(msg.getTitle(), msg.getContent()));
						todo.addProperty("description", msg.getContent());
						// The creator and the only executor are both the receiver's own open user
						// id.
						todo.addProperty("creatorId", cpMsg.getOpenUserId());
						JsonArray executorIds = new JsonArray();
						executorIds.add(cpMsg.getOpenUserId());
						todo.add("executorIds", executorIds);
						if (StringUtils.isNotBlank(msg.getUrl())) {
							JsonObject detailUrl = new JsonObject();
							detailUrl.addProperty("appUrl", msg.getUrl());
							detailUrl.addProperty("pcUrl", msg.getUrl());
							todo.add("detailUrl", detailUrl);
						}
						String taskId = JsonParser.parseString(workRecordService.sendToDoMsg(todo)).getAsJsonObject().get("id").getAsString();
						// 执行人 -> 待办id
						JsonObject imMsgId = new JsonObject();
						imMsgId.addProperty(cpMsg.getOpenUserId(), taskId);
						cpMsg.setImMsgId(imMsgId.toString());
						cpMsg.setStatus(1);
						cpMsg.setSendResult("ok");
					} catch (Exception e) {
						logger.error("钉钉待办推送失败：" + cpMsg.getId(), e);
						// The status stays 2 and the exception message becomes the send result.
						cpMsg.setSendResult(e.getMessage());
					}
				}
			} else {
				CpTextMessage message = new CpTextMessage();
				// Other platforms get one text message addressed to all accounts joined with '|',
				// and every record shares the returned message id.
				message.setToUser(cpMsgs.stream().map(CpMsgEntity::getOpenUserId).collect(Collectors.joining("|")));
				message.setContent(text);
				CpMessageSendResult result = api.messageSend(message);
				// Accounts the platform reports as invalid keep status 2 with result invaliduser.
				// For example, invalidUser "u2" marks only u2's record.
				List<String> invalidUsers = Arrays.asList(StringUtils.split(StringUtils.defaultString(result.getInvalidUser()), '|'));
				for (CpMsgEntity cpMsg : cpMsgs) {
					cpMsg.setImMsgId(result.getImmsgid());
					boolean isInvalid = invalidUsers.contains(cpMsg.getOpenUserId());
					cpMsg.setStatus(isInvalid ? 2 : 1);
					cpMsg.setSendResult(isInvalid ? "invaliduser" : "ok");
				}
			}
		} catch (Exception e) {
			logger.error("企业消息推送失败：" + rule.getCpCorpId() + "," + log.getId(), e);
			// Only records without a result take the outer exception message. DingTalk records
			// already marked ok, or holding their own error, keep it.
			for (CpMsgEntity cpMsg : cpMsgs) {
				if (cpMsg.getSendResult() == null) {
					cpMsg.setSendResult(e.getMessage());
				}
			}
		}
		for (CpMsgEntity cpMsg : cpMsgs) {
			// Records are saved whatever the outcome, so failed pushes can still be read through
			// getSendResult.
			cpMsgDao.save(cpMsg);
		}
		return cpMsgs;
	}

	@Override
	public R changeMsg(SetMsgVo setMsgVo, HttpServletRequest request, String userId, String tenantId) throws Exception {
		AgentMsgSetLogEntity setLog = new AgentMsgSetLogEntity();
		// The re-run path copies the earlier record of this tenant and links to it. It keeps the
		// agent, source message, receivers, target status and outsys id, while the fields set
		// below give it a new identity.
		if (StringUtils.isNotBlank(setMsgVo.getMsg_setlog_id())) {
			AgentMsgSetLogEntity source = agentMsgSetLogDao.queryObject(setMsgVo.getMsg_setlog_id());
			if (source == null || !tenantId.equals(source.getTenantId())) {
				return ErrcodeUtil.getR(73041);
			}
			BeanUtils.copyProperties(source, setLog);
			setLog.setMsgSetlogId(source.getId());
		} else {
			// A new change needs a source message id and a target status.
			if (StringUtils.isBlank(setMsgVo.getSource_msg_id()) || setMsgVo.getStatus() == null) {
				return ErrcodeUtil.getR(73042);
			}
			// A blank agentid or touser becomes null rather than an empty string before it reaches
			// the DAO.
			setLog.setOpenAgentId(StringUtils.trimToNull(setMsgVo.getAgentid()));
			setLog.setSourceMsgId(setMsgVo.getSource_msg_id());
			setLog.setTouser(StringUtils.trimToNull(setMsgVo.getTouser()));
			setLog.setMsgStatus(setMsgVo.getStatus());
			setLog.setOutsysId(setMsgVo.getOutsys_id());
		}
		setLog.setId(IdUtils.getUuidByJdk());
		setLog.setTenantId(tenantId);
		setLog.setStatus(1);
		setLog.setCreateUserId(userId);
		setLog.setCreateTime(new Date());
		// touser is split on '|' into the receiver filter, so "u1|u2" passes [u1, u2] and a null
		// touser passes a null array. The updated row count is stored as changeCount.
		setLog.setChangeCount(cpMsgDao.updateMsgStatus(setLog, StringUtils.split(setLog.getTouser(), '|')));
		// Saved after the update, so its count reflects the rows the DAO reported as changed.
		agentMsgSetLogDao.save(setLog);
		return R.ok().put("msg_setlog_id", setLog.getId()).put("count", setLog.getChangeCount());
	}

	@Override
	public R changeDDMsgByDate(String corpId, String outSysId, String startTime, String endTime, HttpServletRequest request) throws Exception {
		// Both times must parse with TimeUtils.DATE_TIME_PATTERN before anything is queried.
		if (TimeUtils.getString2Date(startTime, TimeUtils.DATE_TIME_PATTERN) == null || TimeUtils.getString2Date(endTime, TimeUtils.DATE_TIME_PATTERN) == null) {
			return ErrcodeUtil.getR(73044);
		}
		Map<String, Object> params = new HashMap<>();
		params.put("cpCorpId", corpId);
		params.put("outsysId", outSysId);
		params.put("start_time", startTime);
		params.put("end_time", endTime);
		// Push records changed in the window go to CpMsgChangeService, and its return value
		// becomes count. The corporation and outsys filters reach the query as given, including
		// null.
		List<CpMsgEntity> cpMsgs = cpMsgDao.queryChangedList(params);
		return R.ok().put("count", cpMsgChangeService.changeDdTodo(cpMsgs));
	}

	@Override
	public R changeMsgBatch(String shareIds, String userIds, String createUserId, Integer type, String tenantId, HttpServletRequest request) throws Exception {
		if (StringUtils.isBlank(shareIds) || type == null) {
			return ErrcodeUtil.getR(73042);
		}
		int count = 0;
		// Each comma-separated share id is trimmed and becomes its own changeMsg call. For
		// example, shareIds "s1, s2" with userIds "u1,u2" runs two changes, each limited to touser
		// "u1|u2".
		for (String shareId : StringUtils.split(shareIds, ',')) {
			SetMsgVo setMsgVo = new SetMsgVo();
			setMsgVo.setSource_msg_id(shareId.trim());
			setMsgVo.setTouser(StringUtils.isBlank(userIds) ? null : StringUtils.join(StringUtils.split(userIds, ','), '|'));
			setMsgVo.setStatus(type);
			// Validation against AddGroup throws EMException on any violation, which ends the
			// batch.
			ValidatorUtils.validateEntity(setMsgVo, AddGroup.class);
			R r = changeMsg(setMsgVo, request, createUserId, tenantId);
			// The first error is returned as is. Changes made for earlier ids are already saved
			// and stay.
			if (r.getErrorCode() != 0) {
				return r;
			}
			// count is the Integer that changeMsg put into its result; the sum covers all ids.
			count += (Integer) r.get("count");
		}
		return R.ok().put("count", count);
	}

	@Override
	public R list(MsgQueryVo msgQueryVo, SysBaseUserEntity user) throws Exception {
		return logList(msgQueryVo, user, false);
	}

	@Override
	public R reSendlist(MsgQueryVo msgQueryVo, SysBaseUserEntity user) throws Exception {
		return logList(msgQueryVo, user, true);
	}

	/**
	 * 消息记录，resend为true时只查重推记录；被改动的记录在datainfo后标记
	 */
	private R logList(MsgQueryVo vo, SysBaseUserEntity user, boolean resend) {
		Map<String, Object> params = new HashMap<>();
		params.put("tenantId", user.getTenantId());
		params.put("agentid", vo.getAgentid());
		params.put("touser", vo.getTouser());
		params.put("source_msg_id", vo.getSource_msg_id());
		params.put("msg_log_id", vo.getMsg_log_id());
		params.put("start_time", vo.getStart_time());
		params.put("end_time", vo.getEnd_time());
		if (resend) {
			// The resend flag only adds this key; list and reSendlist otherwise send the same
			// filters.
			params.put("resend", 1);
		}
		// page adds offset and limit only when a page size is given, and count and queryList share
		// the same map.
		page(params, vo.getPagenum(), vo.getPagesize());
		List<AgentMsgLogEntity> list = agentMsgLogDao.queryList(params);
		for (AgentMsgLogEntity log : list) {
			// The AuditLogUtil marker is appended to datainfo on the returned objects only;
			// nothing is written back.
			log.setDatainfo(log.getDatainfo() + AuditLogUtil.isAgentMsgLogDiff(log));
		}
		return R.ok().put("total", agentMsgLogDao.count(params)).put("loglist", list);
	}

	@Override
	public R changelist(SetMsgQueryVo vo, SysBaseUserEntity user) throws Exception {
		Map<String, Object> params = new HashMap<>();
		params.put("tenantId", user.getTenantId());
		params.put("agentid", vo.getAgentid());
		params.put("source_msg_id", vo.getSource_msg_id());
		params.put("outsys_id", vo.getOutsys_id());
		params.put("start_time", vo.getStart_time());
		params.put("end_time", vo.getEnd_time());
		page(params, vo.getPagenum(), vo.getPagesize());
		return R.ok().put("total", agentMsgSetLogDao.count(params)).put("loglist", agentMsgSetLogDao.queryList(params));
	}

	@Override
	public R getSendResult(String cpMsgId, SysBaseUserEntity user) throws Exception {
		CpMsgEntity cpMsg = cpMsgDao.queryObject(cpMsgId);
		// Records of other tenants get the same answer as missing ones.
		if (cpMsg == null || !user.getTenantId().equals(cpMsg.getTenantId())) {
			return ErrcodeUtil.getR(73045);
		}
		return R.ok().put("cpmsg", cpMsg);
	}

	@Override
	public R recallMsg(String msgIds, String docIds, String msgLogId, SysBaseUserEntity user) throws Exception {
		if (!MsgApiUtils.enablePush()) {
			// Recall works only through the message server, so it is refused when push is off.
			return ErrcodeUtil.getR(5001);
		}
		// A LinkedHashSet keeps the given order and drops duplicates when ids from logs are merged
		// in.
		Set<String> serverMsgIds = new LinkedHashSet<>(Arrays.asList(StringUtils.split(StringUtils.defaultString(msgIds), ',')));
		List<AgentMsgLogEntity> logs = new ArrayList<>();
		for (String id : StringUtils.split(StringUtils.defaultString(msgLogId), ',')) {
			AgentMsgLogEntity log = agentMsgLogDao.queryObject(id);
			// Log ids that do not exist or belong to other tenants are skipped without an error.
			if (log != null && user.getTenantId().equals(log.getTenantId())) {
				logs.add(log);
			}
		}
		if (StringUtils.isNotBlank(docIds)) {
			// Logs found by source message id are limited to the user's tenant by the query.
			logs.addAll(agentMsgLogDao.queryBySourceMsgIds(Arrays.asList(StringUtils.split(docIds, ',')), user.getTenantId()));
		}
		for (AgentMsgLogEntity log : logs) {
			// Each log adds its comma-separated server ids, and logs never pushed to the server
			// add none. For example, msgIds "m1" plus a log holding "m1,m2" give "m1,m2".
			serverMsgIds.addAll(Arrays.asList(StringUtils.split(StringUtils.defaultString(log.getServerMsgId()), ',')));
		}
		if (serverMsgIds.isEmpty()) {
			// There is nothing to recall when no server id was gathered from any source.
			return ErrcodeUtil.getR(73040);
		}
		Map<String, Object> param = new HashMap<>();
		param.put("msgIds", String.join(",", serverMsgIds));
		Map<String, Object> result = MsgApiUtils.deleteMsg(param);
		if (!Integer.valueOf(0).equals(result.get("errcode"))) {
			// A null errcode is reported as 500, together with the server's errmsg.
			return R.error(result.get("errcode") == null ? 500 : (Integer) result.get("errcode"), String.valueOf(result.get("errmsg")));
		}
		// 消息记录状态：2已撤回
		if (!logs.isEmpty()) {
			// Only logs found through msgLogId or docIds are set to 2; ids passed only in msgIds
			// change no log.
			agentMsgLogDao.updateStatus(logs.stream().map(AgentMsgLogEntity::getId).collect(Collectors.toList()), 2);
		}
		return R.ok().put("count", result.get("count"));
	}

	/**
	 * For example, pagenum 3 and pagesize 20 give offset 40 and limit 20. A null or below-1
	 * pagenum means page 1, and a missing or non-positive pagesize leaves the query unpaged.
	 */
	private static void page(Map<String, Object> params, Integer pagenum, Integer pagesize) {
		if (pagesize != null && pagesize > 0) {
			int num = pagenum == null || pagenum < 1 ? 1 : pagenum;
			params.put("offset", (num - 1) * pagesize);
			params.put("limit", pagesize);
		}
	}
}
