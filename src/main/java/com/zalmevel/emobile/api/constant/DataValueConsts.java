package com.zalmevel.emobile.api.constant;

/**
 * <p>数据默认值</p>
 *
 */
public class DataValueConsts {

	/**
	 * 组织架构数据默认排序
	 */
	public static final double HRM_DATA_SORT = 999.0;
}
