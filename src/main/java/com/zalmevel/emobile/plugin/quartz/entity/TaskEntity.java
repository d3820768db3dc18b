/*
 * Holds one task row: the Job class to run, its period in milliseconds, its first run time and an
 * enabled flag, plus what BaseEntity adds.
 */
package com.zalmevel.emobile.plugin.quartz.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>定时任务，表em_plugin_task</p>
 *
 */
@Getter
@Setter
public class TaskEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 任务类名，须实现org.quartz.Job
	 */
	private String className;

	/**
	 * 执行周期（毫秒）
	 */
	private Integer cycle;

	private String description;

	/**
	 * 1启用，0停用
	 */
	private Integer enabled;

	/**
	 * 首次执行时间
	 */
	private Date startTime;
}
