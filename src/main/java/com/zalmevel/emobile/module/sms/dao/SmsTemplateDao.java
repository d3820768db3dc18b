/*
 * MyBatis mapper that reads SMS templates by id, or lists them by a parameter map whose keys the
 * mapper query defines.
 */
package com.zalmevel.emobile.module.sms.dao;

import com.zalmevel.emobile.module.sms.entity.SmsTemplateEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>短信模板dao</p>
 *
 */
@Mapper
public interface SmsTemplateDao {

	SmsTemplateEntity queryObject(String id);

	List<SmsTemplateEntity> queryList(Map<String, Object> params);
}
