/*
 * Query filter for device bind records whose own getters take the place of Lombok's for page and
 * pagesize, so paging math never sees null or values below 1.
 */
package com.zalmevel.emobile.module.sys.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>设备绑定记录查询，条件为空时不过滤</p>
 *
 */
@Getter
@Setter
public class DeviceBindQueryVo {

	/**
	 * 人员名称或登录名（模糊）
	 */
	private String user_name;

	private String device_id;

	private Integer client_type;

	/**
	 * 1已绑定，0已解绑
	 */
	private Integer status;

	/**
	 * 页码，从1开始
	 */
	private Integer page;

	private Integer pagesize;

	/**
	 * 起始行，由page与pagesize算出
	 */
	public int getOffset() {
		// Goes through the defaulted getters, not the raw fields: page 3 with pagesize 20 gives
		// (3-1)*20 = 40, and with both null it gives (1-1)*20 = 0.
		return (getPage() - 1) * getPagesize();
	}

	public Integer getPage() {
		return page == null || page < 1 ? 1 : page;
	}

	public Integer getPagesize() {
		return pagesize == null || pagesize < 1 ? 20 : pagesize;
	}
}
