package com.zalmevel.emobile.module.cp.service;

import com.zalmevel.emobile.api.service.BaseService;
import com.zalmevel.emobile.module.cp.entity.CpMsgSendRetryEntity;

import java.util.Date;
import java.util.List;

/**
 * 企业消息发送重试记录
 */
public interface CpMsgSendRetryService extends BaseService<CpMsgSendRetryEntity> {

	/**
	 * 根据时间以及重试次数查询重试消息
	 */
	public List<CpMsgSendRetryEntity> queryByTimeAndRetryCount(Date date, int retryCount) throws Exception;
}
