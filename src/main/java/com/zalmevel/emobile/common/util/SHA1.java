/*
 * Lowercase hex SHA-1 of the string's UTF-8 bytes.
 */
package com.zalmevel.emobile.common.util;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * <p>SHA1摘要</p>
 *
 */
public class SHA1 {

	/**
	 * 小写十六进制的SHA1
	 */
	public static String gen(String str) {
		return DigestUtils.sha1Hex(str);
	}
}
