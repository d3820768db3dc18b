/*
 * Tenant-scoped create, read, update and delete of message rules, each call also taking the acting
 * base user and returning an R result. dealCpMsgScanTask follows each change, so that the
 * CpWxMsgScanSyncTask job is started or stopped to match the rules.
 */
package com.zalmevel.emobile.module.cp.service;

import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.module.cp.entity.CpCorpEntity;
import com.zalmevel.emobile.module.cp.entity.CpMsgRuleEntity;
import com.zalmevel.emobile.module.cp.vo.CpMsgRuleVo;

/**
 * 企业微信消息发送规则
 */
public interface CpMsgRuleService {

	public R get(String id, String baseUserId, String tenantId) throws Exception;

	public R list(String cp_corp_id, String baseUserId, String tenantId) throws Exception;

	public R create(CpMsgRuleVo msgRuleVo, String baseUserId, String tenantId) throws Exception;

	public R update(CpMsgRuleVo msgRuleVo, String baseUserId, String tenantId) throws Exception;

	public R delete(String id, String baseUserId, String tenantId) throws Exception;

	/**
	 * 新增/修改/删除消息规则后，处理后台消息定时扫描任务
	 */
	public void dealCpMsgScanTask(CpMsgRuleEntity msgRule, CpCorpEntity cpCorpEntity, String tenantId) throws Exception;
}
