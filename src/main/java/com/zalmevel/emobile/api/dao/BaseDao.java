/*
 * Persistence contract that AbstractBaseServiceImpl forwards every call to.
 */
package com.zalmevel.emobile.api.dao;

/**
 * <p>基础dao</p>
 *
 */
public interface BaseDao<T> {

	T queryFirst();

	int save(T t);

	int update(T t);
}
