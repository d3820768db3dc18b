/*
 * Saves and updates base users while keeping the user cache and the per-language user names in
 * step. Both paths write the user through the DAO, evict that user's cache entry and rewrite the
 * language rows under one data tag. When an update changes the name and push is enabled, the user
 * is reloaded and a message-service token is requested with the name and its translations. The
 * message-service user id is then recorded the first time that succeeds.
 */
package com.zalmevel.emobile.module.sys.service.impl;

import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.msg.util.MsgApiUtils;
import com.zalmevel.emobile.module.sys.dao.SysBaseUserDao;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.entity.SysLangDataEntity;
import com.zalmevel.emobile.module.sys.service.SysBaseUserService;
import com.zalmevel.emobile.module.sys.service.SysLangDataService;
import com.zalmevel.emobile.module.sys.vo.SysLangDataVo;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class SysBaseUserServiceImpl implements SysBaseUserService {

	/**
	 * Data tag for translated user names; saveLangData and toLangEntities both use it, so they
	 * address the same rows.
	 */
	private static final String LANG_TAG_NAME = "em_sys_base_user:user_name";

	@Resource
	private SysBaseUserDao sysBaseUserDao;
	@Resource
	private SysLangDataService sysLangDataService;

	@Override
	public int save(SysBaseUserEntity user, List<SysLangDataVo> langData, String tenantId) throws Exception {
		// A tenant already set on the entity wins over the argument, while the language rows
		// always use the argument.
		if (user.getTenantId() == null) {
			user.setTenantId(tenantId);
		}
		int count = sysBaseUserDao.save(user);
		// Evicted after the write so the next cache read reloads the saved row.
		CommonCacheUtils.removeCache(CommonCacheModule.BASE_USER, user.getId());
		if (langData != null) {
			sysLangDataService.saveLangData(user.getId(), LANG_TAG_NAME, langData, tenantId);
		}
		return count;
	}

	@Override
	public int update(SysBaseUserEntity user, List<SysLangDataVo> langData, String tenantId, boolean nameModify) throws Exception {
		int count = sysBaseUserDao.update(user);
		CommonCacheUtils.removeCache(CommonCacheModule.BASE_USER, user.getId());
		// Translations are touched only when the update changed a row. A null list leaves them
		// alone, while an empty list reaches saveLangData, which then clears them.
		if (count > 0 && langData != null) {
			sysLangDataService.saveLangData(user.getId(), LANG_TAG_NAME, langData, tenantId);
		}
		if (count > 0 && nameModify && MsgApiUtils.enablePush()) {
			// 到消息服务注册用户或刷新其名称
			SysBaseUserEntity db = sysBaseUserDao.queryObject(user.getId());
			// The server user id is written only when a token came back and none is stored yet, so
			// later renames do not rewrite it. The new entity carries only the id and that server
			// id.
			if (MsgApiUtils.getToken(db.getId(), db.getUserName(), toLangEntities(db.getId(), langData, tenantId)) != null
					&& StringUtils.isBlank(db.getServerBaseUserId())) {
				SysBaseUserEntity registered = new SysBaseUserEntity();
				registered.setId(db.getId());
				registered.setServerBaseUserId(MsgApiUtils.userId2MsgUserId(db.getId()));
				sysBaseUserDao.update(registered);
			}
		}
		return count;
	}

	/**
	 * Builds the language entities sent to the message service from the request's view objects; it
	 * returns null rather than an empty list when no language data was given.
	 */
	private List<SysLangDataEntity> toLangEntities(String baseUserId, List<SysLangDataVo> langData, String tenantId) {
		if (langData == null) {
			return null;
		}
		List<SysLangDataEntity> list = new ArrayList<SysLangDataEntity>();
		for (SysLangDataVo vo : langData) {
			SysLangDataEntity entity = new SysLangDataEntity();
			entity.setDataId(baseUserId);
			entity.setDataTag(LANG_TAG_NAME);
			entity.setLangTag(vo.getLang_tag());
			entity.setSetValue(vo.getSet_value());
			entity.setTenantId(tenantId);
			list.add(entity);
		}
		return list;
	}
}
