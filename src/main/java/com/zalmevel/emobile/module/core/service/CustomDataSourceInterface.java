/*
 * Contract for supplying a custom relational data source configuration together with a matching
 * Redis configuration.
 */
package com.zalmevel.emobile.module.core.service;

import com.zalmevel.emobile.module.core.entity.CustomDataSourcePropertiesEntity;
import com.zalmevel.emobile.module.core.entity.CustomRedisPropertiesEntity;

/**
 * 自定义数据源特征接口
 */
public interface CustomDataSourceInterface {

    CustomDataSourcePropertiesEntity getDataSourceProperties();

    CustomRedisPropertiesEntity getRedisProperties();
}
