/*
 * Lists SMS templates, with the parameter map passed through unchanged to the DAO.
 */
package com.zalmevel.emobile.module.sms.service;

import com.zalmevel.emobile.module.sms.entity.SmsTemplateEntity;

import java.util.List;
import java.util.Map;

/**
 * <p>短信模板</p>
 *
 */
public interface SmsTemplateService {

	List<SmsTemplateEntity> queryList(Map<String, Object> params) throws Exception;
}
