/*
 * Service-layer contract for querying, saving and updating sign records, keyed by data id.
 */
package com.zalmevel.emobile.module.core.service;

import com.zalmevel.emobile.module.core.entity.SignRecordEntity;

public interface SignRecordService {


    SignRecordEntity query(String dataId);

    void save(SignRecordEntity newSignRecordEntity);

    void update(SignRecordEntity signRecordEntity);
}
