/*
 * Keeps Quartz in step with the task rows: each row is scheduled once the application is ready,
 * and again after it is saved or updated. Scheduling first deletes the job keyed by the task id.
 * It adds the job back only when enabled and status are both 1, and puts the row in the JobDataMap
 * for the job class to read. Failures are logged, never thrown.
 */
package com.zalmevel.emobile.plugin.quartz;

import com.zalmevel.emobile.core.context.SpringApplicationContext;
import com.zalmevel.emobile.plugin.quartz.dao.TaskDao;
import com.zalmevel.emobile.plugin.quartz.entity.TaskEntity;

import java.util.Date;
import java.util.List;

import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.TriggerBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * <p>定时任务：任务行保存在em_plugin_task，启用的任务在启动时及新增、修改后按周期调度，
 * 任务行以"emobile_job_data"放入JobDataMap</p>
 *
 */
@Component
public class TaskUtils {

	public static final String JOB_DATA_KEY = "emobile_job_data";

	private static final Logger logger = LoggerFactory.getLogger(TaskUtils.class);

	@EventListener(ApplicationReadyEvent.class)
	public void scheduleAll() {
		// Rows that fail the enabled and status check only have any old job removed.
		for (TaskEntity task : getTasks()) {
			schedule(task);
		}
	}

	public static List<TaskEntity> getTasks() {
		return SpringApplicationContext.getBean(TaskDao.class).queryList();
	}

	public static void addTask(TaskEntity task) {
		SpringApplicationContext.getBean(TaskDao.class).save(task);
		// The row is saved before it is scheduled, so a scheduling failure leaves it stored but
		// not running.
		schedule(task);
	}

	public static void updateTask(TaskEntity task) {
		SpringApplicationContext.getBean(TaskDao.class).update(task);
		schedule(task);
	}

	/**
	 * 先移除已有调度，任务启用时重新调度
	 */
	@SuppressWarnings("unchecked")
	private static synchronized void schedule(TaskEntity task) {
		try {
			Scheduler scheduler = SpringApplicationContext.getBean(Scheduler.class);
			JobKey key = JobKey.jobKey(task.getId());
			// Deleting first lets an update replace the old job and trigger. It does nothing when
			// no job exists yet.
			scheduler.deleteJob(key);
			if (!Integer.valueOf(1).equals(task.getEnabled()) || !Integer.valueOf(1).equals(task.getStatus())) {
				return;
			}
			JobDataMap data = new JobDataMap();
			data.put(JOB_DATA_KEY, task);
			// className must name a loadable class that implements org.quartz.Job. Otherwise the
			// exception is caught below.
			Class<? extends Job> jobClass = (Class<? extends Job>) Class.forName(task.getClassName());
			// The trigger fires every cycle milliseconds without end, starting at startTime, or
			// now when startTime is null. After a misfire it waits for the next planned time
			// instead of running the missed ones.
			scheduler.scheduleJob(JobBuilder.newJob(jobClass).withIdentity(key).usingJobData(data).build(),
					TriggerBuilder.newTrigger().withIdentity(task.getId())
							.startAt(task.getStartTime() == null ? new Date() : task.getStartTime())
							.withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInMilliseconds(task.getCycle())
									.repeatForever().withMisfireHandlingInstructionNextWithRemainingCount())
							.build());
		} catch (Exception e) {
			logger.error("定时任务调度失败:" + task.getId() + "," + task.getClassName(), e);
		}
	}
}
