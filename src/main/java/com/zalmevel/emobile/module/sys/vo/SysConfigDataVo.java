/*
 * Serializable holder pairing a data_tag with its data_value, along with the record id.
 */
package com.zalmevel.emobile.module.sys.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>配置数据，id为空时新增</p>
 *
 */
@Getter
@Setter
public class SysConfigDataVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String data_tag;

	private String data_value;
}
