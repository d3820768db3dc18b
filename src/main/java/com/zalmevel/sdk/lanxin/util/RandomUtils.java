/*
 * Returns 16 random letters and digits from a secure random source, e.g. for a signature nonce.
 */
package com.zalmevel.sdk.lanxin.util;

import org.apache.commons.lang3.RandomStringUtils;

/**
 * 随机串工具
 */
public class RandomUtils {

	/**
	 * 16位字母数字随机串（jsapi 签名的 noncestr）
	 */
	public static String getRandomStr() {
		return RandomStringUtils.secure().nextAlphanumeric(16);
	}
}
