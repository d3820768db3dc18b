package com.zalmevel.emobile.module.cp.service;

/**
 * 企业平台通用接口
 */
public interface CpGeneralApiService {

	/**
	 * 企业用户在集成系统中的用户id
	 */
	public String getOutSysUserId(String baseUserId, String outSysId) throws Exception;
}
