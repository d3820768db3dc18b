/*
 * Service contract for face recognition: the global switch through save and get, the searchable
 * list of people with face data, and setting or deleting one person's face image. Every call
 * answers with R.
 */
package com.zalmevel.emobile.module.sys.service;

import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.module.sys.vo.SysFaceSettingVo;
import com.zalmevel.emobile.module.sys.vo.SysFaceUserQueryVo;

/**
 * 人脸识别设置与人员人脸数据
 */
public interface SysFaceSettingService {

	public R save(SysFaceSettingVo vo) throws Exception;

	public R get() throws Exception;

	public R queryFaceUsers(SysFaceUserQueryVo queryVo) throws Exception;

	public R setFaceUsers(String baseUserId, String avatarMediaId) throws Exception;

	public R deleteFaceSet(String baseUserId) throws Exception;
}
