/*
 * Keeps each tenant's message-send rules. get and list return rules as flat maps. create, update
 * and delete first check the message type, the status and the owning corp against the tenant, and
 * then write through the DAO. For a type 2 corp with the pending-approval message type, writes
 * also save or delete a process template through that corp's API service, and the returned code is
 * stored as the rule's template id. Every successful write clears the rule cache and then calls
 * dealCpMsgScanTask, which reads the tenant's cached rule list to add, enable or disable the
 * scheduled scan task, so the cache has to be cleared before that call.
 */
package com.zalmevel.emobile.module.cp.service.impl;

import com.zalmevel.emobile.common.constant.MsgTypeConsts;
import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.core.util.BaseSettingUtils;
import com.zalmevel.emobile.core.util.CpCacheUtil;
import com.zalmevel.emobile.core.util.ErrcodeUtil;
import com.zalmevel.emobile.module.cp.api.CpAPI;
import com.zalmevel.emobile.module.cp.api.CpApiService;
import com.zalmevel.emobile.module.cp.api.bean.CpProcessTemplate;
import com.zalmevel.emobile.module.cp.api.error.CpErrorException;
import com.zalmevel.emobile.module.cp.dao.CpMsgRuleDao;
import com.zalmevel.emobile.module.cp.entity.CpCorpEntity;
import com.zalmevel.emobile.module.cp.entity.CpMsgRuleEntity;
import com.zalmevel.emobile.module.cp.scheduling.CpWxMsgScanSyncTask;
import com.zalmevel.emobile.module.cp.service.CpMsgRuleService;
import com.zalmevel.emobile.module.cp.vo.CpMsgRuleVo;
import com.zalmevel.emobile.module.setting.service.SettingRightService;
import com.zalmevel.emobile.plugin.quartz.TaskUtils;
import com.zalmevel.emobile.plugin.quartz.entity.TaskEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 企业微信消息发送规则
 * 
 */
@Service
public class CpMsgRuleServiceImpl implements CpMsgRuleService {

	@Resource
	private CpMsgRuleDao cpMsgRuleDao;
	
	@Resource
	private SettingRightService settingRightService;

	@Override
	public R get(String id, String baseUserId, String tenantId) throws Exception {
		CpMsgRuleEntity msgRule = this.cpMsgRuleDao.queryMsgRuleObject(id);
		// A rule that belongs to another tenant gets the same 73031 result as a missing one, so
		// callers cannot tell the two cases apart.
		if (msgRule != null && msgRule.getTenantId().equals(tenantId)) {
			return R.ok(this.convertMsgRule2Map(msgRule));
		} else {
			return ErrcodeUtil.getR(73031);
		}
	}
	
	@Override
    public R list(String cp_corp_id, String baseUserId, String tenantId) throws Exception {
        List<CpMsgRuleEntity> msgRuleList = this.cpMsgRuleDao.queryMsgRuleList(cp_corp_id, tenantId);
        List<Map<String, Object>> rulelist = new ArrayList<>();
        // A null list from the DAO gives an empty "rulelist" rather than an error.
        if (msgRuleList != null) {
            for (CpMsgRuleEntity rule : msgRuleList) {
                rulelist.add(this.convertMsgRule2Map(rule));
            }
        }
        return R.ok().put("rulelist", rulelist);
    }
	
	/**
	 * 转换MAP
	 */
	private Map<String, Object> convertMsgRule2Map(CpMsgRuleEntity msgRule) {
		// These keys are the names the response carries. They mix snake_case with camelCase
		// (receiveDeviceType, withLink, msgContent), and robotCode is filled from the ddRobotCode
		// field, so renaming a key changes what callers receive.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("id", msgRule.getId());
		reMap.put("rule_name", msgRule.getRuleName());
		reMap.put("rule_desc", msgRule.getRuleDesc());
		reMap.put("cp_agent_id", msgRule.getCpAgentId());
		reMap.put("relate_agent_id", msgRule.getRelateAgentId());
		reMap.put("status", msgRule.getStatus());
		reMap.put("msg_type", msgRule.getMsgType());
		reMap.put("open_sender_id", msgRule.getOpenSenderId());
		reMap.put("template_id", msgRule.getTemplateId());
		reMap.put("template_content", msgRule.getTemplateContent());
		reMap.put("template_title", msgRule.getTemplateTitle());
		reMap.put("template_desc", msgRule.getTemplateDesc());
		reMap.put("pubacc_key", msgRule.getPubaccKey());
		reMap.put("pubacc_secret", msgRule.getPubaccSecret());
		reMap.put("sms_app_id", msgRule.getSmsAppId());
		reMap.put("sms_secret", msgRule.getSmsSecret());
		reMap.put("sms_connect_key", msgRule.getSmsConnectKey());
		reMap.put("is_remind", msgRule.getIsRemind());
		reMap.put("public_acc_id", msgRule.getPublicAccID());
		reMap.put("is_send_public", msgRule.getIsSendPublic());
		reMap.put("receiveDeviceType", msgRule.getReceiveDeviceType());
		reMap.put("taskcard_btn", msgRule.getTaskcardBtn());
		reMap.put("status_bar", msgRule.getStatusBar());
		reMap.put("withLink", msgRule.getWithLink());
		reMap.put("msgContent", msgRule.getMsgContent());
		reMap.put("title_desc_key", msgRule.getTitleDescKey());
		reMap.put("robotCode", msgRule.getDdRobotCode());
		reMap.put("msg_send_module", msgRule.getMsgSendModule());
		return reMap;
	}

	@Transactional
	@Override
	public R create(CpMsgRuleVo msgRuleVo, String baseUserId, String tenantId) throws Exception {
		// Because a missing type is set to 1 before the check, create never rejects a null type,
		// while update returns 73032 for one.
		if (msgRuleVo.getMsg_type() == null) {
			msgRuleVo.setMsg_type(1);
		}
		Integer msgType = msgRuleVo.getMsg_type();
		// The accepted types are 1–9, 11–13, 15–18, 42 and 47; a type of 10 or 14, for example,
		// falls through to the 73032 result at the end.
		if (msgType != null && (msgType.intValue() == 1
				|| msgType.intValue() == 2 || msgType.intValue() == 3
				|| msgType.intValue() == 4 || msgType.intValue() == 5
				|| msgType.intValue() == 6 || msgType.intValue() == 7
				|| msgType.intValue() == 8 || msgType.intValue() == 9
				|| msgType.intValue() == 11 || msgType.intValue() == 12
				|| msgType.intValue() == 13 || msgType.intValue() == 15
				|| msgType.intValue() == 16 || msgType.intValue() == 17
				|| msgType.intValue() == 18 || msgType.intValue() == 42
				|| msgType.intValue() == 47)) {
			// A null status passes here and is later stored as 1; any other value besides 1 or 2,
			// such as 0 or 3, returns 73033.
			if (msgRuleVo.getStatus() != null && msgRuleVo.getStatus().intValue() != 1
					&& msgRuleVo.getStatus().intValue() != 2) {
				return ErrcodeUtil.getR(73033);
			}
			// 判断是否存在
			CpCorpEntity cpCorpEntity = CpCacheUtil.getCpCorpCache(msgRuleVo.getCp_corp_id(), true);
			// The corp is read from the cache; a missing corp and a corp owned by another tenant
			// both return 73001 before anything is written.
			if (cpCorpEntity == null || !cpCorpEntity.getTenantId().equals(tenantId)) {
				return ErrcodeUtil.getR(73001);
			} else {
				// 除类型0和21外，cp_agent_id必填
				if (cpCorpEntity.getCpType().intValue() != 0 && cpCorpEntity.getCpType().intValue() != 21
						&& StringUtils.isBlank(msgRuleVo.getCp_agent_id())) {
					return ErrcodeUtil.getR(4052);
				}
				// relate_agent_id is required for every corp type, unlike cp_agent_id above.
				if (StringUtils.isBlank(msgRuleVo.getRelate_agent_id())) {
					return ErrcodeUtil.getR(4053);
				}
				//如果是钉钉的审批消息，需要调用钉钉插入模板
				if(cpCorpEntity.getCpType().intValue() == 2 && Integer.valueOf(MsgTypeConsts.DD_MSG_PENDING).equals(msgRuleVo.getMsg_type())) {
				    try {
				        CpApiService apiService = CpAPI.getCpServiceByCorp(cpCorpEntity.getId());
				        // Passing null as the template id requests a new template. The returned
				        // code replaces any template_id the caller sent, because it is set on the
				        // VO before the VO is copied into the entity.
				        String processCode = apiService.saveProcessTemplate(null, msgRuleVo.getRule_name(), msgRuleVo.getRule_desc());
				        msgRuleVo.setTemplate_id(processCode);
				    }catch (CpErrorException e) {
	                    // The remote call runs before saveMsgRule, so when the template call
	                    // fails, its error code and message are returned and nothing is saved.
	                    return R.error(e.getError().getErrorCode(), e.getError().getErrorMsg());   
	                }
				}
				
				CpMsgRuleEntity rule = new CpMsgRuleEntity();
				rule.setCpCorpId(msgRuleVo.getCp_corp_id());
				// 授权方式的企业号，cp_agent_id字段使用安装号码
				if (cpCorpEntity.getCpType().intValue() == 0) {
					rule.setCpAgentId(cpCorpEntity.getAuthAgentId());
				} else {
					rule.setCpAgentId(msgRuleVo.getCp_agent_id());
				}
				rule.setRelateAgentId(msgRuleVo.getRelate_agent_id());
				rule.setRuleDesc(msgRuleVo.getRule_desc());
				rule.setRuleName(msgRuleVo.getRule_name());
				// 开始状态
				rule.setStatus(msgRuleVo.getStatus() == null ? 1 : msgRuleVo.getStatus().intValue());
				rule.setMsgType(msgRuleVo.getMsg_type());
				rule.setOpenSenderId(msgRuleVo.getOpen_sender_id());
				rule.setTemplateId(msgRuleVo.getTemplate_id());
				rule.setTemplateContent(msgRuleVo.getTemplate_content());
				rule.setTemplateDesc(msgRuleVo.getTemplate_desc());
				rule.setTemplateTitle(msgRuleVo.getTemplate_title());
				rule.setPubaccKey(msgRuleVo.getPubacc_key());
				rule.setPubaccSecret(msgRuleVo.getPubacc_secret());
				rule.setSmsAppId(msgRuleVo.getSms_app_id());
				rule.setSmsSecret(msgRuleVo.getSms_secret());
				rule.setSmsConnectKey(msgRuleVo.getSms_connect_key());
				rule.setIsRemind(msgRuleVo.getIs_remind());
				rule.setPublicAccID(msgRuleVo.getPublic_acc_id());
				rule.setIsSendPublic(msgRuleVo.getIs_send_public());
				rule.setReceiveDeviceType(msgRuleVo.getReceiveDeviceType());
				rule.setTaskcardBtn(msgRuleVo.getTaskcard_btn());
				rule.setStatusBar(msgRuleVo.getStatus_bar());
				rule.setTenantId(tenantId);
				rule.setWithLink(msgRuleVo.getWithLink());
				rule.setMsgContent(msgRuleVo.getMsgContent());
				rule.setTitleDescKey(msgRuleVo.getTitle_desc_key());
				rule.setDdRobotCode(msgRuleVo.getRobotCode());
				rule.setMsgSendModule(msgRuleVo.getMsg_send_module());
				this.cpMsgRuleDao.saveMsgRule(rule);
				// 清除缓存
				CpCacheUtil.clearCpMsgRuleCache(null, tenantId);
				this.dealCpMsgScanTask(rule, cpCorpEntity, tenantId);
				return R.ok();
			}
		} else {
			return ErrcodeUtil.getR(73032);
		}
	}

	@Transactional
	@Override
	public R update(CpMsgRuleVo msgRuleVo, String baseUserId, String tenantId) throws Exception {
		// Unlike create, a null type is not defaulted here, so it returns 73032.
		Integer msgType = msgRuleVo.getMsg_type();
		if (msgType != null && (msgType.intValue() == 1
				|| msgType.intValue() == 2 || msgType.intValue() == 3
				|| msgType.intValue() == 4 || msgType.intValue() == 5
				|| msgType.intValue() == 6 || msgType.intValue() == 7
				|| msgType.intValue() == 8 || msgType.intValue() == 9
				|| msgType.intValue() == 11 || msgType.intValue() == 12
				|| msgType.intValue() == 13 || msgType.intValue() == 15
				|| msgType.intValue() == 16 || msgType.intValue() == 17
				|| msgType.intValue() == 18 || msgType.intValue() == 42
				|| msgType.intValue() == 47)) {
			if (msgRuleVo.getStatus() != null && msgRuleVo.getStatus().intValue() != 1
					&& msgRuleVo.getStatus().intValue() != 2) {
				return ErrcodeUtil.getR(73033);
			}
			// 判断是否存在
			CpMsgRuleEntity msgRule = CpCacheUtil.getCpMsgRuleCache(msgRuleVo.getId(), true);
			if (msgRule == null) {
				return ErrcodeUtil.getR(73031);
			}
			CpCorpEntity cpCorpEntity = CpCacheUtil.getCpCorpCache(msgRule.getCpCorpId(), true);
			if (cpCorpEntity == null || !cpCorpEntity.getTenantId().equals(tenantId)) {
				return ErrcodeUtil.getR(73001);
			} else {
				//如果是钉钉的审批消息，模板不存在或名称、描述有变化时，需要调用钉钉保存模板
				if(cpCorpEntity.getCpType().intValue() == 2 && Integer.valueOf(MsgTypeConsts.DD_MSG_PENDING).equals(msgRuleVo.getMsg_type())) {
				    try {
				        // The template is saved again only when the stored rule has no template
				        // id, or its name or description differs. The call passes the stored
				        // template id with the new name and description. defaultIfBlank turns a
				        // stored null or blank value into "", so a stored blank name against an
				        // incoming "A" counts as a change. When nothing differs, the template_id
				        // sent in the VO is written as it is.
				        if(StringUtils.isBlank(msgRule.getTemplateId())||
				                !StringUtils.defaultIfBlank(msgRule.getRuleName(),"").equals(msgRuleVo.getRule_name())||
				                !StringUtils.defaultIfBlank(msgRule.getRuleDesc(),"").equals(msgRuleVo.getRule_desc()) ) {
				            CpApiService apiService = CpAPI.getCpServiceByCorp(cpCorpEntity.getId());
				            String processCode = apiService.saveProcessTemplate(msgRule.getTemplateId(), msgRuleVo.getRule_name(), msgRuleVo.getRule_desc());
				            msgRuleVo.setTemplate_id(processCode);
				        }
				    }catch (CpErrorException e) {
				        return R.error(e.getError().getErrorCode(), e.getError().getErrorMsg());   
				    }
				}
				
				CpMsgRuleEntity rule = new CpMsgRuleEntity();
				// 授权方式的企业号，cp_agent_id字段不进行修改
				if (cpCorpEntity.getCpType().intValue() != 0) {
					rule.setCpAgentId(msgRuleVo.getCp_agent_id());
				}
				rule.setRelateAgentId(msgRuleVo.getRelate_agent_id());
				rule.setRuleDesc(msgRuleVo.getRule_desc());
				rule.setRuleName(msgRuleVo.getRule_name());
				// Unlike create, a null status is passed on unchanged rather than set to 1.
				rule.setStatus(msgRuleVo.getStatus());
				rule.setMsgType(msgRuleVo.getMsg_type());
				rule.setOpenSenderId(msgRuleVo.getOpen_sender_id());
				rule.setTemplateId(msgRuleVo.getTemplate_id());
				rule.setTemplateContent(msgRuleVo.getTemplate_content());
				rule.setTemplateDesc(msgRuleVo.getTemplate_desc());
				rule.setTemplateTitle(msgRuleVo.getTemplate_title());
				rule.setPubaccKey(msgRuleVo.getPubacc_key());
				rule.setPubaccSecret(msgRuleVo.getPubacc_secret());
				rule.setSmsAppId(msgRuleVo.getSms_app_id());
				rule.setSmsSecret(msgRuleVo.getSms_secret());
				rule.setSmsConnectKey(msgRuleVo.getSms_connect_key());
				rule.setIsRemind(msgRuleVo.getIs_remind());
				rule.setPublicAccID(msgRuleVo.getPublic_acc_id());
				rule.setIsSendPublic(msgRuleVo.getIs_send_public());
				rule.setReceiveDeviceType(msgRuleVo.getReceiveDeviceType());
				rule.setTaskcardBtn(msgRuleVo.getTaskcard_btn());
				rule.setStatusBar(msgRuleVo.getStatus_bar());
				rule.setTitleDescKey(msgRuleVo.getTitle_desc_key());
				rule.setTenantId(tenantId);
				rule.setId(msgRuleVo.getId());
				rule.setWithLink(msgRuleVo.getWithLink());
				rule.setMsgContent(msgRuleVo.getMsgContent());
				rule.setDdRobotCode(msgRuleVo.getRobotCode());
				rule.setMsgSendModule(msgRuleVo.getMsg_send_module());
				// The cache is cleared whether or not a row changed. Only when exactly one row was
				// updated is the scan task recomputed.
				int record = this.cpMsgRuleDao.updateMsgRule(rule);
				// 清除缓存
				CpCacheUtil.clearCpMsgRuleCache(msgRuleVo.getId(), tenantId);
				if (record == 1) {
					this.dealCpMsgScanTask(rule, cpCorpEntity, tenantId);
					// The reply carries the new name, or the stored one when the new name is
					// blank: a stored "Leave" with an incoming "" replies "Leave".
					return R.ok().put("name", StringUtils.defaultIfBlank(msgRuleVo.getRule_name(), msgRule.getRuleName()));
				} else {
					// Zero updated rows, or any count other than one, is reported as 73031.
					return ErrcodeUtil.getR(73031);
				}
			}
		} else {
			return ErrcodeUtil.getR(73032);
		}
	}

	@Transactional
	@Override
	public R delete(String id, String baseUserId, String tenantId) throws Exception {
		// 判断是否存在
		CpMsgRuleEntity msgRule = CpCacheUtil.getCpMsgRuleCache(id, true);
		// As in get, a missing rule and another tenant's rule both return 73031.
		if (msgRule == null || !msgRule.getTenantId().equals(tenantId)) {
			return ErrcodeUtil.getR(73031);
		}
		// The tenant id is passed to the delete as well as the rule id.
		int record = this.cpMsgRuleDao.deleteMsgRule(id, tenantId);
		CpCacheUtil.clearCpMsgRuleCache(id, tenantId);
		if (record == 1) {
			CpCorpEntity cpCorpEntity = CpCacheUtil.getCpCorpCache(msgRule.getCpCorpId(), true);
			// The scan task is recomputed after the cache is cleared, so the deleted rule no
			// longer counts. A rule whose corp is gone is only deleted.
			if (cpCorpEntity != null) {
				this.dealCpMsgScanTask(msgRule, cpCorpEntity, tenantId);
			}
			// The template is deleted only when the corp still exists and is type 2, and the rule
			// has the pending-approval type and a non-blank template id. A CpErrorException is
			// returned as a result rather than thrown, after the rule row has already been
			// deleted.
			if(cpCorpEntity != null && cpCorpEntity.getCpType().intValue() == 2 && Integer.valueOf(MsgTypeConsts.DD_MSG_PENDING).equals(msgRule.getMsgType()) 
			        && StringUtils.isNotBlank(msgRule.getTemplateId()) ) {
			    try {
    			    CpProcessTemplate.DeleteProcessTemplateRequest deleteProcessTemplateRequest = new CpProcessTemplate.DeleteProcessTemplateRequest();
    			    deleteProcessTemplateRequest.setProcess_code(msgRule.getTemplateId());
    			    CpProcessTemplate.CpDeleteProcessTemplate cpDeleteProcessTemplate = new CpProcessTemplate.CpDeleteProcessTemplate();
    			    cpDeleteProcessTemplate.setRequest(deleteProcessTemplateRequest);
    			    CpApiService apiService = CpAPI.getCpServiceByCorp(cpCorpEntity.getId());
    			    apiService.deleteProcessTemplate(cpDeleteProcessTemplate);
				}catch (CpErrorException e) {
                     return R.error(e.getError().getErrorCode(), e.getError().getErrorMsg());   
                }
			}
			// The name in the reply comes from the cached entity read before the delete.
			return R.ok().put("name", msgRule.getRuleName());
		} else {
			return ErrcodeUtil.getR(73031);
		}
	}

	/**
	 * 新增/修改/删除消息规则后，处理后台消息定时扫描任务
	 */
	@Override
	public void dealCpMsgScanTask(CpMsgRuleEntity msgRule, CpCorpEntity cpCorpEntity, String tenantId) throws Exception {
		// Only a rule with a message type set, on a corp of type 1 or 23, touches the scan task;
		// every other call returns without change. The passed rule only decides whether this block
		// runs. The enable decision comes from the tenant's whole cached rule list, so deleting
		// one rule leaves the task enabled while another qualifying rule is still enabled.
		if (msgRule.getMsgType() != null && (new Integer(1).equals(cpCorpEntity.getCpType()) 
				|| new Integer(23).equals(cpCorpEntity.getCpType()))) {
			// 是否开启消息扫描定时任务
			boolean isOpenScanTask = BaseSettingUtils.isOpenWxMsgTempCardSyncTask() || BaseSettingUtils.isOpenFsMsgInteractiveSyncTask();
			// 查询扫描任务是否存在
			List<TaskEntity> taskEntities = TaskUtils.getTasks();
			String className = CpWxMsgScanSyncTask.class.getName();
			String taskId = "";
			TaskEntity scanTask = null;
			// The first task whose class name is CpWxMsgScanSyncTask is taken. taskId and scanTask
			// are set together, so a non-blank taskId means scanTask is set.
			for (TaskEntity task : taskEntities) {
				if (className.equals(task.getClassName())) {
					taskId = task.getId();
					scanTask=task;
					break;
				}
			}
			//是否存在状态是可用的
			boolean hasEnabledRule = false;
			// This list is read after the caller has cleared the rule cache, so it reflects the
			// write that triggered this call.
			List<CpMsgRuleEntity> rules = CpCacheUtil.getCpMsgRuleListCache(tenantId, true);
			//存在启用中的类型13消息规则，或类型23企业下发送模块为1的类型8消息规则时，扫描任务需要开启
			if(rules != null && !rules.isEmpty()){
				for(CpMsgRuleEntity cpMsgRule : rules){
					//过滤掉其他类型消息规则（按规则自身所属企业判断类型23）
					CpCorpEntity ruleCorpEntity = CpCacheUtil.getCpCorpCache(cpMsgRule.getCpCorpId(), true);
					if((cpMsgRule.getMsgType().intValue() != MsgTypeConsts.WX_MSG_TEMPLATE_CARD
							&& ! (ruleCorpEntity != null && new Integer(23).equals(ruleCorpEntity.getCpType())
							&& new Integer(8).equals(cpMsgRule.getMsgType())
							&& "1".equals(cpMsgRule.getMsgSendModule())))){
						continue;
					}
					// Only status 1 counts as enabled, and the loop stops at the first qualifying
					// enabled rule. A rule whose own corp is missing from the cache can qualify
					// only through the template-card type.
					if(cpMsgRule.getStatus() == 1){
						hasEnabledRule = true;
						break;
					}
				}
			}
			if (StringUtils.isNotBlank(taskId)) {
				// 如果存在不为空的说明要更新定时任务的状态
				if(null != scanTask){
					// The setting is in minutes with a default of 5, and the task cycle is in
					// milliseconds: 5 × 60 gives 300 seconds, and × 1000 gives 300000.
					int taskCycle = BaseSettingUtils.getWxMsgTempCardScanTime(5);
					taskCycle = 60 * taskCycle;
					scanTask.setCycle(taskCycle * 1000);
					scanTask.setStartTime(new Date());
					// 已开启任务计划
					if (isOpenScanTask && hasEnabledRule) {
						scanTask.setEnabled(1);
						TaskUtils.updateTask(scanTask);
					} else {
						scanTask.setEnabled(0);
						TaskUtils.updateTask(scanTask);
					}
				}
			} else {
				// 不存在，则进行新增任务
				if (isOpenScanTask && hasEnabledRule) {
					taskId = IdUtils.getUuidByJdk();
					TaskEntity task = new TaskEntity();
					task.setId(taskId);
					task.setClassName(CpWxMsgScanSyncTask.class.getName());
					int taskCycle = BaseSettingUtils.getWxMsgTempCardScanTime(5);
					taskCycle = 60 * taskCycle;
					task.setCycle(taskCycle * 1000);
					task.setDescription("企业微信模板卡片定时扫描任务设置");
					task.setEnabled(1);
					task.setStartTime(new Date());
					// The new task belongs to the tenant whose rule change created it.
					task.setTenantId(tenantId);
					task.setStatus(1);
					TaskUtils.addTask(task);
				}
			}
		}
	}
}
