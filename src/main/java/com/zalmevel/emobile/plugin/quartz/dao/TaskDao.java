/*
 * MyBatis mapper for the task rows: it lists them all, inserts one and updates one, and each write
 * returns its row count.
 */
package com.zalmevel.emobile.plugin.quartz.dao;

import com.zalmevel.emobile.plugin.quartz.entity.TaskEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>定时任务dao</p>
 *
 */
@Mapper
public interface TaskDao {

	List<TaskEntity> queryList();

	int save(TaskEntity task);

	int update(TaskEntity task);
}
