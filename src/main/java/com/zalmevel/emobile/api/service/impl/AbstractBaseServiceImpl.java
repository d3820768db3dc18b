/*
 * Implements BaseService by passing each call straight to the dao from getDao, with no extra
 * logic.
 */
package com.zalmevel.emobile.api.service.impl;

import com.zalmevel.emobile.api.dao.BaseDao;
import com.zalmevel.emobile.api.service.BaseService;

/**
 * <p>基础service实现，委托给getDao()</p>
 *
 */
public abstract class AbstractBaseServiceImpl<T> implements BaseService<T> {

	/**
	 * Called on every operation, so it must not return null.
	 */
	public abstract BaseDao<T> getDao();

	@Override
	public T queryFirst() {
		return getDao().queryFirst();
	}

	@Override
	public int save(T t) {
		return getDao().save(t);
	}

	@Override
	public int update(T t) {
		return getDao().update(t);
	}
}
