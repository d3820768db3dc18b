/*
 * Lowercase hex MD5 helper that returns null for null instead of hashing it.
 */
package com.zalmevel.emobile.common.util;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * <p>MD5摘要</p>
 *
 */
public class Md5Utils {

	/**
	 * 小写十六进制的MD5
	 */
	public static String MD5(String str) {
		return str == null ? null : DigestUtils.md5Hex(str);
	}
}
