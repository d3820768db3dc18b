/*
 * An SMS template: a display name plus the code that SmsUtils sends to the gateway as
 * templateCode.
 */
package com.zalmevel.emobile.module.sms.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>短信模板</p>
 *
 */
@Getter
@Setter
public class SmsTemplateEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String name;

	/**
	 * 短信网关的模板编号
	 */
	private String templateCode;
}
