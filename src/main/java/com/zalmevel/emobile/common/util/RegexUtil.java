/*
 * Whole-string checks, and null gives false. isNumeric accepts -3 and 2.5 but rejects +3, .5 and
 * 1e3.
 */
package com.zalmevel.emobile.common.util;

/**
 * <p>正则校验</p>
 *
 */
public class RegexUtil {

	/**
	 * 只含数字0-9
	 */
	public static boolean isDigits(String str) {
		return str != null && str.matches("\\d+");
	}

	/**
	 * 数值，可带负号与小数
	 */
	public static boolean isNumeric(String str) {
		return str != null && str.matches("-?\\d+(\\.\\d+)?");
	}
}
