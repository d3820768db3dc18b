/*
 * Localization package info for one target, keyed by funtype plus targetid: the zip file, base
 * URL, entry page, query, and the version and minimum version.
 */
package com.zalmevel.emobile.module.sys.entity;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>本地化配置，表em_sys_localization，按funtype与targetid区分</p>
 *
 */
@Getter
@Setter
public class SysLocalizationEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 功能类型，1为应用（存于应用表）
	 */
	private Integer funtype;

	private String targetid;

	private String appzipfile;

	private String baseurl;

	private String indexpage;

	/**
	 * 是否本地化，0否
	 */
	private Integer islocal;

	private String minversion;

	private String query;

	private String version;
}
