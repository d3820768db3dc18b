/*
 * MyBatis mapper that lists every language category, each with its langTag and display name.
 */
package com.zalmevel.emobile.module.sys.dao;

import com.zalmevel.emobile.module.sys.entity.SysLangBaseEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>多语言类别dao</p>
 *
 */
@Mapper
public interface SysLangBaseDao {

	List<SysLangBaseEntity> queryList();
}
