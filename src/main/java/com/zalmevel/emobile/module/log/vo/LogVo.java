/*
 * Search criteria for operation and error logs; toMap turns the filled fields into a query
 * parameter map keyed by field name.
 */
package com.zalmevel.emobile.module.log.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>操作/错误日志查询条件</p>
 *
 */
@Getter
@Setter
public class LogVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 操作人（模糊）
	 */
	private String base_user_name;

	/**
	 * 操作（模糊）
	 */
	private String operation;

	/**
	 * yyyy-MM-dd HH:mm:ss
	 */
	private String start_time;

	private String end_time;

	/**
	 * 查询参数，空值不放入
	 */
	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("base_user_name", base_user_name);
		map.put("operation", operation);
		map.put("start_time", start_time);
		map.put("end_time", end_time);
		// Removing through the values view drops whole entries. For example, operation "" and
		// end_time null leave only base_user_name and start_time. Whitespace-only text is kept.
		map.values().removeIf(v -> v == null || "".equals(v));
		return map;
	}
}
