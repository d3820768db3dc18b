/*
 * Carries one front-end log entry: a level string that picks the severity, and the text to write,
 * through Lombok accessors.
 */
package com.zalmevel.emobile.module.log.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>前端日志记录</p>
 *
 */
@Getter
@Setter
public class LogRecordVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 级别：warn、error、debug，其它为info
	 */
	private String level;

	/**
	 * 日志内容
	 */
	private String logger;
}
