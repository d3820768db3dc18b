/*
 * Declares the message-setting operations, typed on SysMsgSettingEntity through BaseService and
 * grouped by concern: base settings with URL mappings, per-tenant view rights for creating groups,
 * creating dings and pushing, group number limits, chat file limits, file upload limits,
 * client-side checks on sending and downloading, and an extension record. Admin create, update,
 * list and delete operations return R, while lookups and client checks return entities, numbers or
 * booleans.
 */
package com.zalmevel.emobile.module.sys.service;

import com.zalmevel.emobile.api.service.BaseService;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.module.sys.entity.SysBaseFileEntity;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.entity.SysChatFileLimitEntity;
import com.zalmevel.emobile.module.sys.entity.SysGroupNumberLimitEntity;
import com.zalmevel.emobile.module.sys.entity.SysMsgCreateDingViewEntity;
import com.zalmevel.emobile.module.sys.entity.SysMsgCreateGroupViewEntity;
import com.zalmevel.emobile.module.sys.entity.SysMsgPushViewEntity;
import com.zalmevel.emobile.module.sys.entity.SysMsgSettingEntity;
import com.zalmevel.emobile.module.sys.entity.SysMsgSettingExtEntity;
import com.zalmevel.emobile.module.sys.vo.SysChatFileLimitVo;
import com.zalmevel.emobile.module.sys.vo.SysFileUploadLimitVo;
import com.zalmevel.emobile.module.sys.vo.SysGroupNumberLimitVo;
import com.zalmevel.emobile.module.sys.vo.SysMsgCreateDingViewVo;
import com.zalmevel.emobile.module.sys.vo.SysMsgCreateGroupViewVo;
import com.zalmevel.emobile.module.sys.vo.SysMsgPushViewVo;
import com.zalmevel.emobile.module.sys.vo.SysMsgSettingExtVo;
import com.zalmevel.emobile.module.urlmapping.vo.AddSysUrlMappingVo;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface SysMsgSettingService extends BaseService<SysMsgSettingEntity> {

	/**
	 * Takes two separate AddSysUrlMappingVo lists, one for PC and one for Exbt mappings, and
	 * reports the outcome as a boolean.
	 */
	public boolean updateBaseMsgSetting(SysMsgSettingEntity sysMsgSetting, List<AddSysUrlMappingVo> addToPcUrlMapping, List<AddSysUrlMappingVo> addToExbtUrlMapping) throws Exception;
	
	public void setJCEcology2DefaultConfigIfUnConfig(String corpId) throws Exception;
	
	public R updateCreateGroupView(SysMsgCreateGroupViewVo vo) throws Exception;
	
	public R updateCreateDingView(SysMsgCreateDingViewVo vo) throws Exception;
	
	public R updatePushView(SysMsgPushViewVo vo) throws Exception;
	
	/**
	 * Takes a rights list of the same entity type that getCreateGroupViewEntity returns, plus a
	 * user id, and builds a keyed map; the two methods after it follow the same pattern for ding
	 * and push views.
	 */
	public Map<String,Object> getCreateGroupView(List<SysMsgCreateGroupViewEntity> rights, String userId) throws Exception;
	
	public Map<String,Object> getCreateDingView(List<SysMsgCreateDingViewEntity> rights, String userId) throws Exception;
	
	public Map<String,Object> getPushView(List<SysMsgPushViewEntity> rights, String userId) throws Exception;
	
	public List<SysMsgCreateGroupViewEntity> getCreateGroupViewEntity(String currentTenantId) throws Exception;
	
	public List<SysMsgCreateDingViewEntity> getCreateDingViewEntity(String currentTenantId) throws Exception;
	
	public List<SysMsgPushViewEntity> getPushViewEntity(String currentTenantId) throws Exception;
	
	/**
	 * Returns an int rather than a boolean, so the meaning of each value is set by the
	 * implementation; the ding variant below has the same shape.
	 */
	public int isBaseUserEnableCreateGroup(String currentTenantId);
	
	public int isBaseUserEnableCreateDing(String currentTenantId);
	
	/**
	 * Unlike the two methods above, this also takes the setting entity and a boxed Integer type,
	 * which the signature allows to be null.
	 */
	public int isBaseUserEnableCreateChat(String currentTenantId, SysMsgSettingEntity sysMsgSetting, Integer type);
	
	public R groupNumberLimitList(String currentTenantId) throws Exception;
	
	public R groupNumberLimitCreate(SysGroupNumberLimitVo vo, HttpServletRequest request, SysBaseUserEntity sysBaseUser, String currentTenantId) throws Exception;
	
	public R groupNumberLimitUpdate(SysGroupNumberLimitVo vo, HttpServletRequest request, SysBaseUserEntity sysBaseUser, String currentTenantId) throws Exception;
	
	/**
	 * Takes all ids to delete in a single String rather than a collection.
	 */
	public R groupNumberLimitDelete(String ids, String currentTenantId) throws Exception;
	
	/**
	 * Returns a boxed Integer, so a caller that unboxes it must allow for null;
	 * getGroupNumberLimitEntity gives the full record for the same corp and tenant.
	 */
	public Integer getGroupNumberLimit(String corpId, String currentTenantId) throws Exception;
	
	public SysGroupNumberLimitEntity getGroupNumberLimitEntity(String corpId, String currentTenantId) throws Exception;
	
	public R chatFileLimitCreate(SysChatFileLimitVo vo, HttpServletRequest request, SysBaseUserEntity sysBaseUser, String currentTenantId) throws Exception;
	
	/**
	 * Chat file limits are deleted by a chatType string rather than by id, unlike
	 * groupNumberLimitDelete.
	 */
	public R chatFileLimitDelete(String chatType, HttpServletRequest request, String currentTenantId) throws Exception;
	
	public R chatFileLimitUpdate(SysChatFileLimitVo vo, HttpServletRequest request, SysBaseUserEntity sysBaseUser, String currentTenantId) throws Exception;
	
	public R chatFileLimitList(String currentTenantId) throws Exception;
	
	public SysChatFileLimitEntity getChatFileLimit(String currentTenantId, String chatType) throws Exception;

	public R fileuploadLimitList(String currentTenantId) throws Exception;

	public R fileuploadLimitCreate(SysFileUploadLimitVo vo, HttpServletRequest request, SysBaseUserEntity sysBaseUser, String currentTenantId) throws Exception;

	public R fileuploadLimitUpdate(SysFileUploadLimitVo vo, HttpServletRequest request, SysBaseUserEntity sysBaseUser, String currentTenantId) throws Exception;

	public R fileuploadLimitDelete(String chatType, HttpServletRequest request, String currentTenantId) throws Exception;

	/**
	 * Here chatType is a String, while the send checks below take an int chatType, so callers must
	 * convert between the two forms.
	 */
	public int getFileuploadLimitForClient(SysBaseUserEntity sysBaseUser, String chatType, int fileSize) throws Exception;

	public boolean getIsAllowChatFileSendForClient(int chatType, SysBaseUserEntity sysBaseUser) throws Exception;
	
	/**
	 * Takes an int named ySOrNo rather than a chat type; the download check below takes the same
	 * kind of flag plus the file entity.
	 */
	public boolean getIsAllowChatImageSendForClient(int ySOrNo, SysBaseUserEntity sysBaseUser) throws Exception;
	
	public boolean getIsAllowFileDownloadForClient(SysBaseFileEntity sysBaseFile, SysBaseUserEntity sysBaseUser, int ySOrNo) throws Exception;

	/**
	 * Writes the extension record from a value object; queryExt reads it back and takes no tenant
	 * argument.
	 */
	public void updateExt(SysMsgSettingExtVo vo) throws Exception;

	public SysMsgSettingExtEntity queryExt() throws Exception;
}
