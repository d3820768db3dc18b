package com.zalmevel.emobile.module.sys.service;

import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.vo.SysLangDataVo;

import java.util.List;

/**
 * 系统基础用户
 */
public interface SysBaseUserService {

	/**
	 * 新增用户，langData为名称多语言
	 */
	int save(SysBaseUserEntity user, List<SysLangDataVo> langData, String tenantId) throws Exception;

	/**
	 * 修改用户的非空字段，返回修改行数；langData不为空时替换名称多语言；
	 * nameModify为true(名称已修改或尚未在消息服务注册)时，到消息服务注册用户或刷新其名称
	 */
	int update(SysBaseUserEntity user, List<SysLangDataVo> langData, String tenantId, boolean nameModify) throws Exception;
}
