package com.zalmevel.emobile.module.sys.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>单个设备绑定、解绑、删除</p>
 *
 */
@Getter
@Setter
public class DoDindDeviceVo {

	/**
	 * 绑定记录id
	 */
	private String id;

	/**
	 * 1绑定，2解绑，3删除
	 */
	private Integer type;
}
