package com.zalmevel.emobile.module.sms.util;

/**
 * <p>短信类型</p>
 *
 */
public enum SmsType {
	/**
	 * 普通短信
	 */
	SHORT_MSG
}
