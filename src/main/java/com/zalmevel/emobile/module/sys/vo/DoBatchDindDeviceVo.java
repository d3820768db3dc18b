package com.zalmevel.emobile.module.sys.vo;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>批量设备绑定、解绑、删除</p>
 *
 */
@Getter
@Setter
public class DoBatchDindDeviceVo {

	/**
	 * 绑定记录id
	 */
	private List<String> ids;

	/**
	 * 1绑定，2解绑，3删除
	 */
	private Integer type;
}
