/*
 * Quartz job run per tenant that reads the tenant's cached message rules, counts the enabled card
 * rules and logs the count. It sends nothing itself; @DisallowConcurrentExecution keeps runs from
 * overlapping.
 */
package com.zalmevel.emobile.module.cp.scheduling;

import com.zalmevel.emobile.common.constant.MsgTypeConsts;
import com.zalmevel.emobile.core.util.CpCacheUtil;
import com.zalmevel.emobile.module.cp.entity.CpMsgRuleEntity;
import com.zalmevel.emobile.plugin.quartz.TaskUtils;
import com.zalmevel.emobile.plugin.quartz.entity.TaskEntity;

import java.util.List;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 企业微信模板卡片（及类型23企业的交互消息）定时扫描任务，由CpMsgRuleServiceImpl.dealCpMsgScanTask按消息规则开启或停用
 */
@DisallowConcurrentExecution
public class CpWxMsgScanSyncTask implements Job {

	private static Logger logger = LoggerFactory.getLogger(CpWxMsgScanSyncTask.class);

	@Override
	public void execute(JobExecutionContext context) {
		TaskEntity task = (TaskEntity) context.getMergedJobDataMap().get(TaskUtils.JOB_DATA_KEY);
		List<CpMsgRuleEntity> rules = CpCacheUtil.getCpMsgRuleListCache(task.getTenantId(), true);
		// A rule counts when its status is 1 and its msgType is WX_MSG_TEMPLATE_CARD or 8. A null
		// list gives 0. Example: three enabled template-card rules plus one disabled rule log 3.
		long count = rules == null ? 0 : rules.stream().filter(rule -> Integer.valueOf(1).equals(rule.getStatus())
				&& (Integer.valueOf(MsgTypeConsts.WX_MSG_TEMPLATE_CARD).equals(rule.getMsgType()) || Integer.valueOf(8).equals(rule.getMsgType()))).count();
		logger.info("企业微信模板卡片定时扫描任务，租户{}，启用的卡片消息规则{}条", task.getTenantId(), count);
	}
}
