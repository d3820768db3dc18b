/*
 * Declares the admin-separation operations: writing and reading the separation setting and menu
 * rights, listing menus, resolving a user's menu rights and the separated admin for a base user,
 * and testing a URL against menus.
 */
package com.zalmevel.emobile.module.sys.service;

import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.vo.SysMenuRightVo;
import com.zalmevel.emobile.module.sys.vo.SysSetSeparationVo;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Most methods here wrap their result in R; getRightMenu and getAdminSeparationByCurrentBaseUser
 * return plain values instead.
 */
public interface SysAdminSeparationService{
	
	public R setSeparation(SysBaseUserEntity sysBaseUser, SysSetSeparationVo vo , HttpServletRequest request) throws Exception;

	public R getSeparation() throws Exception;
	
	public R getMenu() throws Exception;

	/**
	 * Like setSeparation, this takes the acting base user and the servlet request along with the
	 * value object.
	 */
	public R setMenuRight(SysBaseUserEntity sysBaseUser, SysMenuRightVo vo , HttpServletRequest request) throws Exception;
	
	public R getDetail() throws Exception;
	
	public R selectMenu(String userId) throws Exception;
	
	public Map<String,Boolean> getRightMenu(String userId) throws Exception;

	public SysBaseUserEntity getAdminSeparationByCurrentBaseUser(SysBaseUserEntity sysBaseUser) throws Exception;
	
	/**
	 * This is the only method here that declares no checked exception.
	 */
	public boolean isContainMenu(String url);
}
