/*
 * Contract for relaying sent and changed messages to E10; both calls return an R result.
 */
package com.zalmevel.emobile.module.e10.service;

import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.module.agent.vo.SendMsgVo;
import com.zalmevel.emobile.module.agent.vo.SetMsgVo;

/**
 * E10系统消息：发送、变更的消息同时推送给E10
 */
public interface E10MsgService {

	R sendMsg(SendMsgVo sendMsgVo);

	R changeMsg(SetMsgVo setMsgVo);
}
