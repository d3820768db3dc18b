/*
 * Static helper that sends one SMS and reports the gateway's acceptance as a boolean. It never
 * throws. A missing gateway url, a missing template, a failed call or a non-zero errcode is each
 * logged and returns false. In template mode the template's code is added, and the content is
 * still sent as content.
 */
package com.zalmevel.emobile.module.sms.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.zalmevel.emobile.core.context.SpringApplicationContext;
import com.zalmevel.emobile.core.util.ConfigDataCacheUtil;
import com.zalmevel.emobile.module.sms.dao.SmsTemplateDao;
import com.zalmevel.emobile.module.sms.entity.SmsTemplateEntity;
import com.zalmevel.emobile.plugin.httpclient.HttpClientUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>短信发送：表单POST到短信网关 地址+/sms/send（地址取自系统配置数据 emobile.sms.url），返回json，errcode为0表示成功</p>
 *
 */
public class SmsUtils {

	private static final Logger logger = LoggerFactory.getLogger(SmsUtils.class);

	private static final String SMS_URL = "emobile.sms.url";

	/**
	 * 发送短信
	 * @param tenantId 租户id
	 * @param mobile 手机号
	 * @param content 短信内容
	 * @param smsType 短信类型
	 * @param useTemplate 是否按短信模板发送（内容作为模板参数）
	 * @param templateId 短信模板id
	 * @return 网关是否受理
	 */
	public static boolean sendMsg(String tenantId, String mobile, String content, SmsType smsType, boolean useTemplate, String templateId) {
		// Objects.toString with a null default keeps an absent key null, and trimToNull also turns
		// a blank value into null, so both count as not configured.
		String url = StringUtils.trimToNull(Objects.toString(ConfigDataCacheUtil.getSysConfigData().get(SMS_URL), null));
		if (url == null) {
			logger.error("短信网关地址未配置（" + SMS_URL + "）");
			return false;
		}
		Map<String, Object> params = new HashMap<>();
		params.put("mobile", mobile);
		params.put("content", content);
		// smsType must not be null; its enum constant name, such as SHORT_MSG, is sent as type.
		params.put("type", smsType.name());
		if (useTemplate) {
			// The DAO comes from the Spring context because this class is static, not a bean. A
			// blank id counts as a missing template and is not queried.
			SmsTemplateEntity template = StringUtils.isBlank(templateId) ? null : SpringApplicationContext.getBean(SmsTemplateDao.class).queryObject(templateId);
			if (template == null) {
				logger.error("短信模板不存在：" + templateId);
				return false;
			}
			params.put("templateCode", template.getTemplateCode());
		}
		try {
			JsonNode response = HttpClientUtils.postForJson(StringUtils.removeEnd(url, "/") + "/sms/send", params, null);
			// path gives a missing node when errcode is absent, and asInt(-1) maps that to -1. So
			// only an explicit 0 counts as accepted.
			if (response != null && response.path("errcode").asInt(-1) == 0) {
				return true;
			}
			// tenantId is used only in these log messages, never in the request.
			logger.error("租户[" + tenantId + "]短信发送失败，手机号：" + mobile + "，返回：" + response);
		} catch (Exception e) {
			logger.error("租户[" + tenantId + "]短信发送异常，手机号：" + mobile + "，" + e.getMessage(), e);
		}
		return false;
	}
}
