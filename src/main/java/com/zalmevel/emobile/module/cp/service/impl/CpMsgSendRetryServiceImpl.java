/*
 * Spring service for message-send retry records. getDao hands the retry DAO to the
 * AbstractBaseServiceImpl base class, and queryByTimeAndRetryCount passes its date and retry count
 * straight to that same DAO and returns its list unchanged.
 */
package com.zalmevel.emobile.module.cp.service.impl;

import com.zalmevel.emobile.api.dao.BaseDao;
import com.zalmevel.emobile.api.service.impl.AbstractBaseServiceImpl;
import com.zalmevel.emobile.module.cp.dao.CpMsgSendRetryDao;
import com.zalmevel.emobile.module.cp.entity.CpMsgSendRetryEntity;
import com.zalmevel.emobile.module.cp.service.CpMsgSendRetryService;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 企业消息发送重试记录
 */
@Service
public class CpMsgSendRetryServiceImpl extends AbstractBaseServiceImpl<CpMsgSendRetryEntity> implements
		CpMsgSendRetryService {

	@Autowired
	private CpMsgSendRetryDao cpMsgSendRetryDao;

	@Override
	public BaseDao<CpMsgSendRetryEntity> getDao() {
		return cpMsgSendRetryDao;
	}

	@Override
	public List<CpMsgSendRetryEntity> queryByTimeAndRetryCount(Date date, int retryCount) throws Exception {
		return this.cpMsgSendRetryDao.queryByTimeAndRetryCount(date, retryCount);
	}

}
