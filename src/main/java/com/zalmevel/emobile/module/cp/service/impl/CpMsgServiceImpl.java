/*
 * Service for enterprise message push records; it passes an update of a record's IM message id
 * straight to CpMsgDao and returns that call's affected-row count unchanged.
 */
package com.zalmevel.emobile.module.cp.service.impl;

import com.zalmevel.emobile.module.cp.dao.CpMsgDao;
import com.zalmevel.emobile.module.cp.entity.CpMsgEntity;
import com.zalmevel.emobile.module.cp.service.CpMsgService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 企业消息推送记录
 */
@Service
public class CpMsgServiceImpl implements CpMsgService {

	@Autowired
	private CpMsgDao cpMsgDao;

	@Override
	public int updateImmsgid(CpMsgEntity cpMsg) throws Exception {
		return this.cpMsgDao.updateImmsgid(cpMsg);
	}
}
