/*
 * Service contract mirroring BaseDao, implemented by forwarding through AbstractBaseServiceImpl.
 */
package com.zalmevel.emobile.api.service;

/**
 * <p>基础service</p>
 *
 */
public interface BaseService<T> {

	T queryFirst();

	int save(T t);

	int update(T t);
}
