package com.zalmevel.emobile.module.cp.service.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmevel.emobile.api.controller.AbstractController;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.core.util.CpCacheUtil;
import com.zalmevel.emobile.core.util.ErrcodeUtil;
import com.zalmevel.emobile.module.agent.dao.AgentMsgSetLogDao;
import com.zalmevel.emobile.module.agent.entity.AgentMsgSetLogEntity;
import com.zalmevel.emobile.module.cp.api.CpAPI;
import com.zalmevel.emobile.module.cp.api.impl.CpApiServiceImplForDd;
import com.zalmevel.emobile.module.cp.dao.CpMsgDao;
import com.zalmevel.emobile.module.cp.entity.CpCorpEntity;
import com.zalmevel.emobile.module.cp.entity.CpMsgEntity;
import com.zalmevel.emobile.module.cp.service.CpMsgChangeService;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 消息变更在企业平台上的执行：推送记录的消息状态，钉钉待办的完成状态
 */
@Service
public class CpMsgChangeServiceImpl implements CpMsgChangeService {

	private static final Logger logger = LoggerFactory.getLogger(CpMsgChangeServiceImpl.class);

	@Resource
	private AgentMsgSetLogDao agentMsgSetLogDao;

	@Resource
	private CpMsgDao cpMsgDao;

	@Override
	public R change(HttpServletRequest request, String changeId) throws Exception {
		AgentMsgSetLogEntity setLog = agentMsgSetLogDao.queryObject(changeId);
		SysBaseUserEntity user = AbstractController.getLoginUser(request);
		// A missing log, no logged-in user, or a log from another tenant all return error 73041
		// before any update.
		if (setLog == null || user == null || !setLog.getTenantId().equals(user.getTenantId())) {
			return ErrcodeUtil.getR(73041);
		}
		// 变更之后推送的记录也一并变更
		int count = cpMsgDao.updateMsgStatus(setLog, StringUtils.split(setLog.getTouser(), '|'));
		return R.ok().put("count", count).put("todo_count", changeDdTodo(cpMsgDao.queryBySetlogId(changeId)));
	}

	@Override
	public int changeDdTodo(List<CpMsgEntity> cpMsgs) throws Exception {
		int count = 0;
		for (CpMsgEntity cpMsg : cpMsgs) {
			CpCorpEntity corp = CpCacheUtil.getCpCorpCache(cpMsg.getCpCorpId(), true);
			// A record is skipped unless its corp is cached with cpType 2, its status is 1 and it
			// has a platform message id.
			if (corp == null || !Integer.valueOf(2).equals(corp.getCpType()) || !Integer.valueOf(1).equals(cpMsg.getStatus())
					|| StringUtils.isBlank(cpMsg.getImMsgId())) {
				continue;
			}
			try {
				// The service is chosen by the record's agent when it has one, otherwise by its
				// corp.
				CpApiServiceImplForDd cpApiService = (CpApiServiceImplForDd) (StringUtils.isBlank(cpMsg.getCpAgentId())
						? CpAPI.getCpServiceByCorp(cpMsg.getCpCorpId()) : CpAPI.getCpServiceByAgent(cpMsg.getCpAgentId()));
				// imMsgId为{"执行人":"待办id"}
				for (Map.Entry<String, JsonElement> todo : JsonParser.parseString(cpMsg.getImMsgId()).getAsJsonObject().entrySet()) {
					JsonObject params = new JsonObject();
					params.addProperty("unionId", todo.getKey());
					params.addProperty("taskId", todo.getValue().getAsString());
					params.addProperty("done", Integer.valueOf(1).equals(cpMsg.getMsgStatus()));
					cpApiService.getddService().getWorkRecordService().doneToDoMsg(params);
					count++;
				}
			} catch (Exception e) {
				logger.error("钉钉待办状态更新失败：" + cpMsg.getId(), e);
			}
		}
		return count;
	}
}
