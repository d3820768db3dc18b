package com.zalmevel.emobile.module.cp.service;

import com.zalmevel.emobile.module.cp.entity.CpMsgEntity;

/**
 * 企业消息推送记录
 */
public interface CpMsgService {

	/**
	 * 更新推送记录的平台消息id
	 */
	public int updateImmsgid(CpMsgEntity cpMsg) throws Exception;
}
