/*
 * Hands SMS template queries straight to SmsTemplateDao, adding no filtering, caching or
 * transaction of its own.
 */
package com.zalmevel.emobile.module.sms.service.impl;

import com.zalmevel.emobile.module.sms.dao.SmsTemplateDao;
import com.zalmevel.emobile.module.sms.entity.SmsTemplateEntity;
import com.zalmevel.emobile.module.sms.service.SmsTemplateService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 短信模板
 */
@Service
public class SmsTemplateServiceImpl implements SmsTemplateService {

	@Resource
	private SmsTemplateDao smsTemplateDao;

	@Override
	public List<SmsTemplateEntity> queryList(Map<String, Object> params) throws Exception {
		// The params map is passed as is, so what an empty or null map returns depends on the
		// mapper query.
		return smsTemplateDao.queryList(params);
	}
}
