/*
 * Plain request holder for a localization config; every field is carried as received, with no
 * validation or defaults.
 */
package com.zalmevel.emobile.module.sys.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>本地化配置</p>
 *
 */
@Getter
@Setter
public class LocalizationVo {

	/**
	 * 功能类型，1为应用
	 */
	private Integer funtype;

	/**
	 * funtype为1时为应用的agentid（数字）或应用id
	 */
	private String targetid;

	private String appzipfile;

	private String baseurl;

	private String indexpage;

	private Integer islocal;

	private String minversion;

	private String query;

	private String version;
}
