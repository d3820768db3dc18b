/*
 * Maps a user gender to its code string and back.
 */
package com.zalmevel.emobile.module.cp.api.bean;

/**
 * 性别，code为十进制字符串
 */
public enum Gender {
	UNDEFINED("0"), MALE("1"), FEMALE("2");

	private final String code;

	Gender(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * 未知的code返回null
	 */
	public static Gender fromCode(String code) {
		// Compares exact strings, so "1" gives MALE, while "01" or null match nothing and end in
		// null.
		for (Gender gender : values()) {
			if (gender.code.equals(code)) {
				return gender;
			}
		}
		return null;
	}
}
