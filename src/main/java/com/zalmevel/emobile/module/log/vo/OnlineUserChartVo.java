/*
 * Chart query whose start and end days arrive as yyyy-MM-dd text and are held as Date values
 * parsed by TimeUtils.
 */
package com.zalmevel.emobile.module.log.vo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.zalmevel.emobile.common.util.TimeUtils;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>在线人员统计图表查询条件，开始与结束相同时按小时统计当天</p>
 * <p>日期yyyy-MM-dd按服务器时区读取，与记录时间一致</p>
 *
 */
@Getter
@Setter
public class OnlineUserChartVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer onlineuser_module_type;

	@JsonFormat(pattern = "yyyy-MM-dd")
	private Date start_time;

	@JsonFormat(pattern = "yyyy-MM-dd")
	private Date end_time;

	/**
	 * Lombok skips a setter whose name already exists, so these String setters replace the Date
	 * ones. The text is parsed with TimeUtils.DATE_PATTERN, while the getters still return Date.
	 */
	public void setStart_time(String start_time) {
		this.start_time = TimeUtils.getString2Date(start_time, TimeUtils.DATE_PATTERN);
	}

	public void setEnd_time(String end_time) {
		this.end_time = TimeUtils.getString2Date(end_time, TimeUtils.DATE_PATTERN);
	}
}
