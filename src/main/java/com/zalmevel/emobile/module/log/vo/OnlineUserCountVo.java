/*
 * Query for online user counts: platform type, a count type string and a query day string, bound
 * as plain Lombok properties with no parsing here.
 */
package com.zalmevel.emobile.module.log.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>在线人数查询条件</p>
 *
 */
@Getter
@Setter
public class OnlineUserCountVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 平台类型
	 */
	private Integer onlineuser_module_type;

	/**
	 * 1今天，2昨天，空则按query_day
	 */
	private String onlineuser_count_type;

	/**
	 * yyyy-MM-dd
	 */
	private String query_day;
}
