package com.zalmevel.emobile.module.cp.service;

import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.module.cp.entity.CpMsgEntity;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 消息变更在企业平台上的执行
 */
public interface CpMsgChangeService {

	/**
	 * 重新执行一条变更记录：更新其消息的推送记录，并同步钉钉待办的状态
	 */
	R change(HttpServletRequest request, String changeId) throws Exception;

	/**
	 * 按推送记录的消息状态更新钉钉待办（1已办，其他未办），返回更新的待办数；非钉钉或未推送成功的记录跳过
	 */
	int changeDdTodo(List<CpMsgEntity> cpMsgs) throws Exception;
}
