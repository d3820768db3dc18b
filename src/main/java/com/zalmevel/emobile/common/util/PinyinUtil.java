/*
 * Converts Chinese text to lowercase pinyin without tones, as full syllables or as initials. One
 * shared output format, set once in the static block, drives every conversion.
 */
package com.zalmevel.emobile.common.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * <p>汉字转拼音</p>
 *
 */
public class PinyinUtil {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so the output stays ASCII.
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 全拼，非汉字原样保留
	 */
	public static String ToPinyin(String str) {
		return convert(str, false);
	}

	/**
	 * 拼音首字母，非汉字原样保留
	 */
	public static String ToFirstChar(String str) {
		return convert(str, true);
	}

	private static String convert(String str, boolean firstChar) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			} catch (Exception e) {
				// 无法转换时按原字符处理
			}
			// A null or empty result means the char has no reading, so it is copied unchanged, as
			// is a char that throws.
			if (pinyins == null || pinyins.length == 0) {
				sb.append(c);
			} else {
				// Only the first reading of a char with several is used, and syllables are joined
				// with no separator, so 中国 gives zhongguo or zg.
				sb.append(firstChar ? pinyins[0].substring(0, 1) : pinyins[0]);
			}
		}
		return sb.toString();
	}
}
