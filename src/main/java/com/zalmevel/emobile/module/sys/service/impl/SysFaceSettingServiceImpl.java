/*
 * Manages the face-recognition switch and per-user face images. The switch is one setting row,
 * inserted when none exists and updated otherwise. A face user is written only after the base user
 * resolves through the user cache and a media id is given, taking that user's tenant. Face users
 * are listed with an optional user-name filter and deleted by base user id.
 */
package com.zalmevel.emobile.module.sys.service.impl;

import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.core.util.BaseUserCacheUtil;
import com.zalmevel.emobile.core.util.ErrcodeUtil;
import com.zalmevel.emobile.module.sys.dao.SysFaceSettingDao;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.entity.SysFaceSettingEntity;
import com.zalmevel.emobile.module.sys.entity.SysFaceUserEntity;
import com.zalmevel.emobile.module.sys.service.SysFaceSettingService;
import com.zalmevel.emobile.module.sys.vo.SysFaceSettingVo;
import com.zalmevel.emobile.module.sys.vo.SysFaceUserQueryVo;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 人脸识别设置
 */
@Service
public class SysFaceSettingServiceImpl implements SysFaceSettingService {

	@Resource
	private SysFaceSettingDao faceSettingDao;

	//只保存一条设置
	@Override
	public R save(SysFaceSettingVo faceSettingVo) throws Exception {
		// Every call sets a fresh UUID, status 1, the fixed tenant "1" and the enabled flag from
		// the request, for both insert and update.
		SysFaceSettingEntity faceSetting = new SysFaceSettingEntity();
		faceSetting.setId(IdUtils.getUuidByJdk());
		faceSetting.setEnabled(faceSettingVo.getEnabled());
		faceSetting.setStatus(1);
		faceSetting.setTenantId("1");
		if (faceSettingDao.queryFirst() == null) {
			faceSettingDao.save(faceSetting);
		} else {
			faceSettingDao.update(faceSetting);
		}
		return R.ok();
	}

	@Override
	public R get() throws Exception {
		return R.ok().put("faceSetting", faceSettingDao.queryFirst());
	}

	@Override
	public R queryFaceUsers(SysFaceUserQueryVo queryVo) throws Exception {
		// A null query object passes a null name filter to the DAO.
		return R.ok().put("userlist", faceSettingDao.queryFaceUsers(queryVo == null ? null : queryVo.getUser_name()));
	}

	//一人一条，再次设置时替换人脸图片
	@Override
	public R setFaceUsers(String baseUserId, String avatarMediaId) throws Exception {
		// The base user is looked up through the cache; its tenant is copied onto the face record.
		SysBaseUserEntity baseUser = BaseUserCacheUtil.getBaseUserCache(baseUserId, true);
		if (baseUser == null) {
			return ErrcodeUtil.getR(40003);
		}
		if (StringUtils.isBlank(avatarMediaId)) {
			return ErrcodeUtil.getR(40007);
		}
		// Each call builds a new record with a new UUID and status 1 and hands the whole record to
		// saveFaceUser.
		SysFaceUserEntity faceUser = new SysFaceUserEntity();
		faceUser.setId(IdUtils.getUuidByJdk());
		faceUser.setBaseUserId(baseUserId);
		faceUser.setAvatarMediaid(avatarMediaId);
		faceUser.setStatus(1);
		faceUser.setTenantId(baseUser.getTenantId());
		faceSettingDao.saveFaceUser(faceUser);
		return R.ok();
	}

	@Override
	public R deleteFaceSet(String baseUserId) throws Exception {
		// Only a blank id is rejected; the user's existence is not checked before the delete.
		if (StringUtils.isBlank(baseUserId)) {
			return ErrcodeUtil.getR(40003);
		}
		faceSettingDao.deleteFaceUser(baseUserId);
		return R.ok();
	}
}
