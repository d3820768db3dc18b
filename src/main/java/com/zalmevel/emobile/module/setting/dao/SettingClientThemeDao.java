/*
 * MyBatis mapper for a tenant's client themes. It looks up by id or by default-per-client-type,
 * lists with an optional status filter, inserts, and changes name and settings, status or default
 * flag. It also resets settings to their stored original and deletes.
 */
package com.zalmevel.emobile.module.setting.dao;

import com.zalmevel.emobile.module.setting.entity.SettingClientThemeEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 客户端主题
 */
@Mapper
public interface SettingClientThemeDao {

	/**
	 * Filters by id only, with no tenant condition; the service compares tenants itself.
	 */
	SettingClientThemeEntity queryObject(String id);

	/**
	 * 租户的主题列表，status为空时返回全部
	 */
	List<SettingClientThemeEntity> queryList(@Param("tenantId") String tenantId, @Param("status") Integer status);

	/**
	 * Serves both the admin default lookup and the fallback theme when a user's selection can't be
	 * used.
	 */
	SettingClientThemeEntity queryDefault(@Param("clientType") Integer clientType, @Param("tenantId") String tenantId);

	int save(SettingClientThemeEntity theme);

	/**
	 * 修改名称，设置内容不为空时一并修改
	 */
	int update(SettingClientThemeEntity theme);

	/**
	 * The service only calls this after checking that status is 1 or 2.
	 */
	int updateStatus(@Param("id") String id, @Param("status") Integer status);

	/**
	 * 将id设为默认，同租户同客户端类型的其他主题取消默认
	 */
	int updateDefault(@Param("id") String id, @Param("clientType") Integer clientType, @Param("tenantId") String tenantId);

	/**
	 * 设置内容恢复为新增时的内容
	 */
	int restore(String id);

	int delete(String id);
}
