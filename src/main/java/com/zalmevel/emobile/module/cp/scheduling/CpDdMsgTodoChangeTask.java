package com.zalmevel.emobile.module.cp.scheduling;

import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.common.util.TimeUtils;
import com.zalmevel.emobile.module.agent.service.AgentMsgService;
import com.zalmevel.emobile.plugin.quartz.TaskUtils;
import com.zalmevel.emobile.plugin.quartz.entity.TaskEntity;

import java.util.Date;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 钉钉待办变更：上次执行以来（首次为一个周期内）变更的消息，按变更后的状态更新各企业的钉钉待办
 */
@DisallowConcurrentExecution
public class CpDdMsgTodoChangeTask implements Job {

	private static Logger logger = LoggerFactory.getLogger(CpDdMsgTodoChangeTask.class);

	@Autowired
	private AgentMsgService agentMsgService;

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		try {
			// The TaskEntity is placed in the merged job data map under TaskUtils.JOB_DATA_KEY;
			// its cycle sets the first run's window.
			TaskEntity task = (TaskEntity) context.getMergedJobDataMap().get(TaskUtils.JOB_DATA_KEY);
			Date end = context.getFireTime();
			// The cycle is subtracted from epoch milliseconds. Example: a first fire at 10:05 with
			// cycle 300000 covers 10:00–10:05; later runs start at the previous fire time.
			Date start = context.getPreviousFireTime() != null ? context.getPreviousFireTime() : new Date(end.getTime() - task.getCycle());
			R r = agentMsgService.changeDDMsgByDate(null, null, TimeUtils.getTimeString(start), TimeUtils.getTimeString(end), null);
			logger.info("钉钉待办变更：" + TimeUtils.getTimeString(start) + " ~ " + TimeUtils.getTimeString(end) + "，更新待办" + r.get("count"));
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}
}
