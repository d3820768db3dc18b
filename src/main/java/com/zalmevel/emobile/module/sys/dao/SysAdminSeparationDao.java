package com.zalmevel.emobile.module.sys.dao;

import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.entity.SysMenuEntity;
import com.zalmevel.emobile.module.sys.entity.SysMenuRightEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;

/**
 * 管理员分级
 */
@Mapper
public interface SysAdminSeparationDao {

	/**
	 * 操作管理员分级
	 * @param baseUser
	 * @return
	 * @throws Exception
	 */
	int updateForSeparation(SysBaseUserEntity baseUser) throws Exception;
	
	/**
	 * 获取管理员分级
	 * @return
	 * @throws Exception
	 */
	List<SysBaseUserEntity> getSeparation() throws Exception;
	
	/**
	 * 获取菜单
	 * @return
	 * @throws Exception
	 */
	List<SysMenuEntity> getMenu() throws Exception;
	
	/**
	 * 删除菜单权限
	 * @param baseUserId
	 * @return
	 * @throws Exception
	 */
	int deleteMenuRightByBaseUserId(String baseUserId) throws Exception;
	
	/**
	 * 保存菜单权限
	 * @param list
	 * @throws Exception
	 */
	void saveMenuRight(List<SysMenuRightEntity> list) throws Exception;
	
	/**
	 * 获取分级人员菜单权限数量
	 * @throws Exception
	 */
	List<Map<String,Object>> getRightMenuCount() throws Exception;
	/**
	 * 获取用户菜单权限
	 * @param baseUserId
	 * @return
	 * @throws Exception
	 */
	List<SysMenuRightEntity> getMenuRightByBaseUserId(String baseUserId) throws Exception;
	/**
	 * 获取用户可查看菜单
	 * @param baseUserId
	 * @return
	 * @throws Exception
	 */
	List<SysMenuEntity> getMenuByBaseUserId(String baseUserId) throws Exception;
	/**
	 * 根据手机获取分级管理员
	 * @param mobile
	 * @return
	 * @throws Exception
	 */
	List<SysBaseUserEntity> getAdminSeparationByMobile(String mobile) throws Exception;

	/**
	 * 判断菜单是否已存在
	 *
	 * @param menuId
	 * @return
	 */
	int isContainMenu(String menuId);

}
