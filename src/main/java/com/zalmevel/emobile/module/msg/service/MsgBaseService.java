package com.zalmevel.emobile.module.msg.service;

/**
 * 消息服务基础设置
 */
public interface MsgBaseService {

	/**
	 * 设置不进入消息列表（会话）的应用
	 *
	 * @param agentids 应用id，逗号分隔
	 */
	void setNoConverApplication(String agentids);
}
