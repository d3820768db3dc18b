/*
 * Mutable user record exchanged with CpApiService's user operations. departIds and orders are
 * parallel arrays, and extension attributes are appended through addExtAttr.
 */
package com.zalmevel.emobile.module.cp.api.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

/**
 * 平台用户
 */
@Getter
@Setter
public class CpUser implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userId;
	private String unionId;
	private String openId;
	private String name;
	private String[] departIds;
	/**
	 * 在各部门中的排序，与departIds一一对应
	 */
	private Long[] orders;
	private String position;
	private String jobNumber;
	private String mobile;
	private String email;
	private Gender gender;
	private String avatar;
	private Integer status;
	private String address;
	private List<Attr> extAttrs;

	/**
	 * Creates the list on first use and then appends in call order; names are not checked, so a
	 * repeated name adds a second entry.
	 */
	public void addExtAttr(String name, String value) {
		if (this.extAttrs == null) {
			this.extAttrs = new ArrayList<>();
		}
		this.extAttrs.add(new Attr(name, value));
	}

	/**
	 * 扩展属性
	 */
	@Getter
	@AllArgsConstructor
	public static class Attr implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Set only through the all-args constructor, since Attr has no setters.
		 */
		private String name;
		private String value;
	}
}
