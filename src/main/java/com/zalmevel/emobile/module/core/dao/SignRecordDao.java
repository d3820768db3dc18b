/*
 * MyBatis mapper that reads, inserts and updates sign records, with records looked up by their
 * data id.
 */
package com.zalmevel.emobile.module.core.dao;

import com.zalmevel.emobile.module.core.entity.SignRecordEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SignRecordDao {

    SignRecordEntity query(String dataId);

    void save(SignRecordEntity signRecordEntity);

    void update(SignRecordEntity signRecordEntity);
}
