/*
 * Schedules a task row through TaskUtils and checks that Quartz runs it with the task carried in
 * the job data. It then checks that disabling the task removes the job. RecordingJob appends each
 * task it receives to RUNS, which the test polls.
 */
package com.zalmevel.emobile.plugin.quartz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.plugin.quartz.entity.TaskEntity;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class TaskUtilsTest {

	/**
	 * Quartz runs jobs on its own threads, so the list must allow appends while the test thread
	 * reads it.
	 */
	static final List<TaskEntity> RUNS = new CopyOnWriteArrayList<>();

	/**
	 * Public and static with an implicit no-arg constructor, since Quartz creates the job instance
	 * itself from the class name stored in the task.
	 */
	public static class RecordingJob implements Job {
		@Override
		public void execute(JobExecutionContext context) {
			RUNS.add((TaskEntity) context.getMergedJobDataMap().get(TaskUtils.JOB_DATA_KEY));
		}
	}

	@Autowired
	private Scheduler scheduler;

	@Test
	void taskRowIsStoredScheduledAndStopped() throws Exception {
		TaskEntity task = new TaskEntity();
		task.setId(IdUtils.getUuidByJdk());
		task.setClassName(RecordingJob.class.getName());
		task.setCycle(60000);
		task.setDescription("test");
		task.setEnabled(1);
		task.setStartTime(new Date());
		task.setTenantId("1");
		task.setStatus(1);
		TaskUtils.addTask(task);
		assertTrue(TaskUtils.getTasks().stream().anyMatch(t -> t.getId().equals(task.getId())));
		// Polls up to 50 times 100 ms, about five seconds, for the first run; the start time is
		// now, and the 60000 ms cycle leaves room for only that one run.
		for (int i = 0; i < 50 && RUNS.stream().noneMatch(t -> t.getId().equals(task.getId())); i++) {
			Thread.sleep(100);
		}
		assertEquals("1", RUNS.stream().filter(t -> t.getId().equals(task.getId())).findFirst().get().getTenantId());
		task.setEnabled(0);
		TaskUtils.updateTask(task);
		// The job key is the task id; after updateTask with enabled 0 no job remains under it.
		assertTrue(!scheduler.checkExists(JobKey.jobKey(task.getId())));
	}
}
