package com.zalmevel.emobile.module.log.vo;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>在线人员统计图表查询条件，开始与结束相同时按小时统计当天</p>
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
}
