/*
 * Tests an IP against each comma- or semicolon-separated item, trying a range, a wildcard or an
 * exact match, and returns on the first hit.
 */
package com.zalmevel.emobile.common.util;

/**
 * <p>ip匹配：单个ip、通配符(192.168.1.*)、区间(192.168.1.1-192.168.1.100)，多个用逗号或分号分隔</p>
 *
 */
public class IPUtils {

	public static boolean match(String pattern, String ip) {
		if (pattern == null || ip == null) {
			return false;
		}
		for (String item : pattern.split("[,;]")) {
			item = item.trim();
			if (item.isEmpty()) {
				continue;
			}
			if (item.contains("-")) {
				String[] range = item.split("-");
				long value = toLong(ip);
				if (range.length == 2 && value >= 0 && value >= toLong(range[0].trim()) && value <= toLong(range[1].trim())) {
					return true;
				}
			} else if (item.contains("*")) {
				// 192.168.1.* becomes the regex 192\.168\.1\.\d{1,3}, and matches requires the
				// whole untrimmed ip to fit it.
				if (ip.matches(item.replace(".", "\\.").replace("*", "\\d{1,3}"))) {
					return true;
				}
			} else if (item.equals(ip.trim())) {
				return true;
			}
		}
		return false;
	}

	private static long toLong(String ip) {
		String[] parts = ip.trim().split("\\.");
		if (parts.length != 4) {
			return -1;
		}
		long value = 0;
		for (String part : parts) {
			if (!RegexUtil.isDigits(part)) {
				return -1;
			}
			value = value * 256 + Long.parseLong(part);
		}
		return value;
	}
}
