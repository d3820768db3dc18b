/*
 * Text helpers that strip script-like fragments from HTML and pull out an 11-digit number that
 * starts with 1 and then 3 to 9.
 */
package com.zalmevel.emobile.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>通用工具</p>
 *
 */
public class CommUtils {

	/**
	 * Applied in order: whole script blocks go first, together with their content, then stray
	 * script tags, then schemes, eval or expression calls and on...= handlers.
	 */
	private static final Pattern[] DANGEROUS_JAVASCRIPT = {
			Pattern.compile("<script[^>]*>[\\s\\S]*?</script\\s*>", Pattern.CASE_INSENSITIVE),
			Pattern.compile("</?script[^>]*>", Pattern.CASE_INSENSITIVE),
			Pattern.compile("javascript\\s*:", Pattern.CASE_INSENSITIVE),
			Pattern.compile("vbscript\\s*:", Pattern.CASE_INSENSITIVE),
			Pattern.compile("\\beval\\s*\\(", Pattern.CASE_INSENSITIVE),
			Pattern.compile("expression\\s*\\(", Pattern.CASE_INSENSITIVE),
			Pattern.compile("\\bon[a-z]+\\s*=", Pattern.CASE_INSENSITIVE) };

	private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

	/**
	 * 把html中的脚本、事件属性等危险内容替换为replacement
	 */
	public static String replaceAllDangerousJavaScript(String html, String replacement) {
		if (html == null) {
			return null;
		}
		String result = html;
		for (Pattern pattern : DANGEROUS_JAVASCRIPT) {
			// quoteReplacement makes $ and backslashes in the replacement literal rather than
			// group references.
			result = pattern.matcher(result).replaceAll(Matcher.quoteReplacement(replacement));
		}
		return result;
	}

	/**
	 * 取出字符串中的手机号，没有时返回空串
	 */
	public static String getMobileFromStr(String str) {
		if (str == null) {
			return "";
		}
		Matcher matcher = MOBILE.matcher(str);
		// find takes the first match anywhere, with no digit boundaries, so a longer digit run
		// yields its first matching 11 digits.
		return matcher.find() ? matcher.group() : "";
	}
}
