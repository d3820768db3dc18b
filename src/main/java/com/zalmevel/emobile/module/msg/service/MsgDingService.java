package com.zalmevel.emobile.module.msg.service;

import com.zalmevel.emobile.common.util.R;

/**
 * <p>必达（DING）消息</p>
 *
 */
public interface MsgDingService {

	/**
	 * 在消息服务器上撤回必达消息
	 * @param dingid 必达消息id
	 */
	R revoke(String dingid) throws Exception;
}
