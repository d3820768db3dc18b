/*
 * Spring service that hands sign record reads and writes straight to SignRecordDao. save and
 * update each run inside a Spring-managed transaction, while query runs without one.
 */
package com.zalmevel.emobile.core.service.impl;

import com.zalmevel.emobile.module.core.dao.SignRecordDao;
import com.zalmevel.emobile.module.core.entity.SignRecordEntity;
import com.zalmevel.emobile.module.core.service.SignRecordService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SignRecordServiceImpl implements SignRecordService{
	
	@Autowired
	private SignRecordDao signRecordDao;

	@Override
	public SignRecordEntity query(String dataId) {
		return signRecordDao.query(dataId);
	}

	@Transactional
	@Override
	public void save(SignRecordEntity sign) {
		signRecordDao.save(sign);
		
	}

	@Transactional
	@Override
	public void update(SignRecordEntity sign) {
		signRecordDao.update(sign);
		
	}

	

}
