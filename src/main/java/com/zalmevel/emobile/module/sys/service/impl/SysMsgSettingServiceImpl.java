/*
 * Implements the instant-messaging settings: one base row, an extension row, three permission
 * ranges (group creation, ding, push) and three ordered limit tables (group size, chat file
 * sending, file upload). Base-row reads use the inherited queryFirst, and base-row writes clear
 * the base setting cache. Range writers convert open ids with toRights and replace the tenant's
 * rows, and range readers turn rows back into id/name lists with toView. Client checks pick a
 * matching limit row and fall back to the base row, and limit create/update calls write a
 * management log entry.
 */
package com.zalmevel.emobile.module.sys.service.impl;

import com.zalmevel.emobile.api.dao.BaseDao;
import com.zalmevel.emobile.api.service.impl.AbstractBaseServiceImpl;
import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.common.util.Object2StringUtil;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.common.util.WebUtils;
import com.zalmevel.emobile.core.util.ErrcodeUtil;
import com.zalmevel.emobile.core.util.HrmIdConvertUtils;
import com.zalmevel.emobile.core.util.cache.SysCacheUtils;
import com.zalmevel.emobile.module.hrm.service.HrmDeptService;
import com.zalmevel.emobile.module.hrm.service.HrmTagService;
import com.zalmevel.emobile.module.hrm.service.HrmUserService;
import com.zalmevel.emobile.module.log.entity.ManageLogEntity;
import com.zalmevel.emobile.module.log.util.LogUtils;
import com.zalmevel.emobile.module.sys.dao.SysMsgSettingDao;
import com.zalmevel.emobile.module.sys.entity.SysBaseFileEntity;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.entity.SysChatFileLimitEntity;
import com.zalmevel.emobile.module.sys.entity.SysFileuploadLimitEntity;
import com.zalmevel.emobile.module.sys.entity.SysGroupNumberLimitEntity;
import com.zalmevel.emobile.module.sys.entity.SysMsgCreateDingViewEntity;
import com.zalmevel.emobile.module.sys.entity.SysMsgCreateGroupViewEntity;
import com.zalmevel.emobile.module.sys.entity.SysMsgPushViewEntity;
import com.zalmevel.emobile.module.sys.entity.SysMsgSettingEntity;
import com.zalmevel.emobile.module.sys.entity.SysMsgSettingExtEntity;
import com.zalmevel.emobile.module.sys.entity.SysRemoteRightEntity;
import com.zalmevel.emobile.module.sys.service.SysMsgSettingService;
import com.zalmevel.emobile.module.sys.vo.SysChatFileLimitVo;
import com.zalmevel.emobile.module.sys.vo.SysFileUploadLimitVo;
import com.zalmevel.emobile.module.sys.vo.SysGroupNumberLimitVo;
import com.zalmevel.emobile.module.sys.vo.SysMsgCreateDingViewVo;
import com.zalmevel.emobile.module.sys.vo.SysMsgCreateGroupViewVo;
import com.zalmevel.emobile.module.sys.vo.SysMsgPushViewVo;
import com.zalmevel.emobile.module.sys.vo.SysMsgSettingExtVo;
import com.zalmevel.emobile.module.urlmapping.service.SysUrlMappingService;
import com.zalmevel.emobile.module.urlmapping.vo.AddSysUrlMappingVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 即时通讯设置
 */
@Service
public class SysMsgSettingServiceImpl extends AbstractBaseServiceImpl<SysMsgSettingEntity> implements SysMsgSettingService {

	/**
	 * PC端与外部访问的消息服务器地址转换的url_type
	 */
	private static final int URL_TYPE_PC = 2;
	/**
	 * url_type for the external-access mappings; it and URL_TYPE_PC are passed to
	 * addSysUrlMappings.
	 */
	private static final int URL_TYPE_EXBT = 3;

	/**
	 * 权限范围的人员数据类型：1人员，2部门及下级，3标签，4部门
	 */
	private static final String[] RIGHT_LISTS = { null, "userlist", "partylist", "taglist", "deptlist" };

	@Resource
	private SysMsgSettingDao msgSettingDao;
	@Resource
	private SysUrlMappingService sysUrlMappingService;
	@Resource
	private HrmDeptService hrmDeptService;
	@Resource
	private HrmTagService hrmTagService;
	@Resource
	private HrmUserService hrmUserService;

	/**
	 * Supplies the DAO that the inherited queryFirst, save and update work on.
	 */
	@Override
	public BaseDao<SysMsgSettingEntity> getDao() {
		return msgSettingDao;
	}

	/**
	 * 保存基础设置（只更新非空字段），并替换PC端与外部访问的地址转换
	 */
	@Override
	@Transactional
	public boolean updateBaseMsgSetting(SysMsgSettingEntity sysMsgSetting, List<AddSysUrlMappingVo> addToPcUrlMapping, List<AddSysUrlMappingVo> addToExbtUrlMapping) throws Exception {
		// Keeps a single base row: the first row's id is copied onto the incoming entity so the
		// update hits it, or the entity is inserted when no row exists.
		SysMsgSettingEntity old = queryFirst();
		if (old == null) {
			save(sysMsgSetting);
		} else {
			sysMsgSetting.setId(old.getId());
			update(sysMsgSetting);
		}
		// Both mapping lists are passed on as given with null as the third argument, and the cache
		// is cleared after all writes.
		sysUrlMappingService.addSysUrlMappings(addToPcUrlMapping, URL_TYPE_PC, null);
		sysUrlMappingService.addSysUrlMappings(addToExbtUrlMapping, URL_TYPE_EXBT, null);
		SysCacheUtils.removeBaseSettingCache();
		return true;
	}

	/**
	 * 集成的OA作为文件存储、文件预览、常用语来源，未配置的项使用该OA
	 */
	@Override
	public void setJCEcology2DefaultConfigIfUnConfig(String corpId) throws Exception {
		// With no row, an empty entity is filled and inserted; otherwise only blank fields are
		// filled, so values already configured are kept.
		SysMsgSettingEntity setting = queryFirst();
		boolean isNew = setting == null;
		if (isNew) {
			setting = new SysMsgSettingEntity();
		}
		boolean changed = false;
		if (StringUtils.isBlank(setting.getFileSaveOutsysid())) {
			setting.setFileSaveOutsysid(corpId);
			changed = true;
		}
		if (StringUtils.isBlank(setting.getFilePreviewOutsysid())) {
			setting.setFilePreviewOutsysid(corpId);
			changed = true;
		}
		if (StringUtils.isBlank(setting.getGetPhraseOutsysid())) {
			setting.setGetPhraseOutsysid(corpId);
			changed = true;
		}
		// An existing row is written only when at least one of the three ids was filled in, while
		// the cache is cleared in every case.
		if (isNew) {
			save(setting);
		} else if (changed) {
			update(setting);
		}
		SysCacheUtils.removeBaseSettingCache();
	}

	@Override
	@Transactional
	public R updateCreateGroupView(SysMsgCreateGroupViewVo vo) throws Exception {
		// toRights can throw an error code before the delete, so a failed conversion leaves the
		// current range untouched. An empty result, when all lists are null or empty, clears the
		// range.
		List<SysMsgCreateGroupViewEntity> rights = toRights(SysMsgCreateGroupViewEntity::new, vo.getUserlist(), vo.getPartylist(), vo.getTaglist(), vo.getDeptlist());
		msgSettingDao.deleteCreateGroupRirhtByTenantId("1");
		if (rights.size() > 0) {
			msgSettingDao.saveCreateGroupRirht(rights);
		}
		return R.ok();
	}

	@Override
	@Transactional
	public R updateCreateDingView(SysMsgCreateDingViewVo vo) throws Exception {
		// Same convert-then-replace flow as group creation, on the ding range table.
		List<SysMsgCreateDingViewEntity> rights = toRights(SysMsgCreateDingViewEntity::new, vo.getUserlist(), vo.getPartylist(), vo.getTaglist(), vo.getDeptlist());
		msgSettingDao.deleteCreateDingRirhtByTenantId("1");
		if (rights.size() > 0) {
			msgSettingDao.saveCreateDingRirht(rights);
		}
		return R.ok();
	}

	@Override
	@Transactional
	public R updatePushView(SysMsgPushViewVo vo) throws Exception {
		// Same convert-then-replace flow, on the push range table.
		List<SysMsgPushViewEntity> rights = toRights(SysMsgPushViewEntity::new, vo.getUserlist(), vo.getPartylist(), vo.getTaglist(), vo.getDeptlist());
		msgSettingDao.deletePushRirhtByTenantId("1");
		if (rights.size() > 0) {
			msgSettingDao.savePushRirht(rights);
		}
		return R.ok();
	}

	/**
	 * 人员、部门及下级、标签、部门的open id转为权限范围；给出的列表全部无法转换时为40031/40066/40069
	 */
	private <T extends SysRemoteRightEntity> List<T> toRights(Supplier<T> factory, String[]... lists) throws Exception {
		// Indexed by list position (user, party, tag, department); that position plus one becomes
		// hrmDataType, matching RIGHT_LISTS.
		int[] errcodes = { 40031, 40066, 40069, 40066 };
		List<T> rights = new ArrayList<>();
		for (int i = 0; i < lists.length; i++) {
			if (lists[i] == null || lists[i].length == 0) {
				continue;
			}
			List<String> openIds = Arrays.asList(lists[i]);
			// Position 0 uses the user converter and position 2 the tag converter, while positions
			// 1 and 3 both use the department converter.
			List<String> ids = i == 0 ? HrmIdConvertUtils.batchUserOpenId2Id(openIds, "1", true)
					: i == 2 ? HrmIdConvertUtils.batchTagOpenId2Id(openIds, "1", true) : HrmIdConvertUtils.batchDeptOpenId2Id(openIds, "1", true);
			// A non-empty list that converts to nothing aborts the whole call. For example, an
			// unmatched tag list at position 2 throws 40069 even when earlier lists converted.
			if (ids == null || ids.isEmpty()) {
				throw ErrcodeUtil.getEx(errcodes[i]);
			}
			for (String id : ids) {
				// The supplier lets one loop fill all three range entity types, each of which is a
				// SysRemoteRightEntity.
				T right = factory.get();
				right.setHrmDataType(i + 1);
				right.setHrmDataId(id);
				right.setStatus(1);
				right.setTenantId("1");
				rights.add(right);
			}
		}
		return rights;
	}

	@Override
	public Map<String, Object> getCreateGroupView(List<SysMsgCreateGroupViewEntity> rights, String userId) throws Exception {
		return toView(rights);
	}

	@Override
	public Map<String, Object> getCreateDingView(List<SysMsgCreateDingViewEntity> rights, String userId) throws Exception {
		return toView(rights);
	}

	@Override
	public Map<String, Object> getPushView(List<SysMsgPushViewEntity> rights, String userId) throws Exception {
		return toView(rights);
	}

	/**
	 * 权限范围转为userlist、partylist、taglist、deptlist，每项为{id,name}
	 */
	private Map<String, Object> toView(List<? extends SysRemoteRightEntity> rights) throws Exception {
		// One list per RIGHT_LISTS slot, with slot 0 unused, so a row's data type indexes
		// directly; types outside 1 to 4 are dropped.
		List<List<String>> ids = new ArrayList<>();
		for (int i = 0; i < RIGHT_LISTS.length; i++) {
			ids.add(new ArrayList<>());
		}
		if (rights != null) {
			for (SysRemoteRightEntity right : rights) {
				if (right.getHrmDataType() != null && right.getHrmDataType() > 0 && right.getHrmDataType() < RIGHT_LISTS.length) {
					ids.get(right.getHrmDataType()).add(right.getHrmDataId());
				}
			}
		}
		Map<String, Object> view = new HashMap<>();
		// An empty group skips the HRM lookup and yields a new empty list; departments back both
		// partylist and deptlist.
		view.put("userlist", ids.get(1).isEmpty() ? new ArrayList<>() : hrmUserService.getUserIdAndNameListByIds(ids.get(1), "1"));
		view.put("partylist", ids.get(2).isEmpty() ? new ArrayList<>() : hrmDeptService.getDeptIdAndNameListByIds(ids.get(2), "1"));
		view.put("taglist", ids.get(3).isEmpty() ? new ArrayList<>() : hrmTagService.getTagIdAndNameListByIds(ids.get(3), "1"));
		view.put("deptlist", ids.get(4).isEmpty() ? new ArrayList<>() : hrmDeptService.getDeptIdAndNameListByIds(ids.get(4), "1"));
		return view;
	}

	@Override
	public List<SysMsgCreateGroupViewEntity> getCreateGroupViewEntity(String currentTenantId) throws Exception {
		return msgSettingDao.queryCreateGroupRightList(currentTenantId);
	}

	@Override
	public List<SysMsgCreateDingViewEntity> getCreateDingViewEntity(String currentTenantId) throws Exception {
		return msgSettingDao.queryCreateDingRightList(currentTenantId);
	}

	@Override
	public List<SysMsgPushViewEntity> getPushViewEntity(String currentTenantId) throws Exception {
		return msgSettingDao.queryPushRightList(currentTenantId);
	}

	/**
	 * 0未开启，1所有人可创建，2只有权限范围内的人可创建
	 */
	@Override
	public int isBaseUserEnableCreateGroup(String currentTenantId) {
		// Returns 0 unless createGroup is exactly 1. With the feature on, no range rows gives 1,
		// any range rows give 2, and a failing query gives 0.
		SysMsgSettingEntity setting = queryFirst();
		if (setting == null || !Integer.valueOf(1).equals(setting.getCreateGroup())) {
			return 0;
		}
		try {
			return msgSettingDao.queryCreateGroupRightList(currentTenantId).isEmpty() ? 1 : 2;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 0未开启，1所有人可发送，2只有权限范围内的人可发送
	 */
	@Override
	public int isBaseUserEnableCreateDing(String currentTenantId) {
		// Same rule as group creation, driven by dingChat and the ding range table.
		SysMsgSettingEntity setting = queryFirst();
		if (setting == null || !Integer.valueOf(1).equals(setting.getDingChat())) {
			return 0;
		}
		try {
			return msgSettingDao.queryCreateDingRightList(currentTenantId).isEmpty() ? 1 : 2;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 开启创建会话且客户端类型在允许的类型中（未限定类型时都允许）时为1，否则为0
	 */
	@Override
	public int isBaseUserEnableCreateChat(String currentTenantId, SysMsgSettingEntity sysMsgSetting, Integer type) {
		if (sysMsgSetting == null || !Integer.valueOf(1).equals(sysMsgSetting.getCreateChat())) {
			return 0;
		}
		// A blank client-type list allows every client. Otherwise the type's decimal string must
		// equal one comma-separated entry exactly: "1,3" allows 3 but not 2, and a null type is
		// refused.
		if (StringUtils.isBlank(sysMsgSetting.getCreateChatClienttypes())) {
			return 1;
		}
		return type != null && Arrays.asList(sysMsgSetting.getCreateChatClienttypes().split(",")).contains(type.toString()) ? 1 : 0;
	}

	@Override
	public R groupNumberLimitList(String currentTenantId) throws Exception {
		return R.ok().put("list", msgSettingDao.queryGroupNumberLimitList(currentTenantId, true));
	}

	@Override
	public R groupNumberLimitCreate(SysGroupNumberLimitVo vo, HttpServletRequest request, SysBaseUserEntity sysBaseUser, String currentTenantId) throws Exception {
		// toEntity sets corp, limit, priority, status 1 and tenant; create then adds a new UUID,
		// while update reuses the request id.
		SysGroupNumberLimitEntity limit = toEntity(vo, new SysGroupNumberLimitEntity(), currentTenantId);
		limit.setId(IdUtils.getUuidByJdk());
		msgSettingDao.groupNumberLimitCreate(limit);
		manageLog(sysBaseUser, "新建群人数限制", vo, request, currentTenantId);
		return R.ok().put("id", limit.getId());
	}

	@Override
	public R groupNumberLimitUpdate(SysGroupNumberLimitVo vo, HttpServletRequest request, SysBaseUserEntity sysBaseUser, String currentTenantId) throws Exception {
		// Update checks the id first and returns 40082 for a missing row, so no log entry is
		// written in that case.
		if (msgSettingDao.getSysGroupNumberLimitById(vo.getId()) == null) {
			return ErrcodeUtil.getR(40082);
		}
		SysGroupNumberLimitEntity limit = toEntity(vo, new SysGroupNumberLimitEntity(), currentTenantId);
		limit.setId(vo.getId());
		msgSettingDao.groupNumberLimitUpdate(limit);
		manageLog(sysBaseUser, "修改群人数限制", vo, request, currentTenantId);
		return R.ok();
	}

	private SysGroupNumberLimitEntity toEntity(SysGroupNumberLimitVo vo, SysGroupNumberLimitEntity limit, String tenantId) {
		limit.setCorpId(vo.getCorp_id());
		limit.setGroupLimit(vo.getGroup_limit());
		limit.setPriority(vo.getPriority());
		limit.setStatus(1);
		limit.setTenantId(tenantId);
		return limit;
	}

	@Override
	public R groupNumberLimitDelete(String ids, String currentTenantId) throws Exception {
		for (String id : splitIds(ids)) {
			msgSettingDao.groupNumberLimitDelete(id);
		}
		return R.ok();
	}

	/**
	 * 匹配企业的限制，未设置时取基础设置的群人数上限
	 */
	@Override
	public Integer getGroupNumberLimit(String corpId, String currentTenantId) throws Exception {
		// A corp-specific or catch-all limit row wins over the base setting's groupLimit; the
		// result is null when neither exists.
		SysGroupNumberLimitEntity limit = getGroupNumberLimitEntity(corpId, currentTenantId);
		if (limit != null) {
			return limit.getGroupLimit();
		}
		SysMsgSettingEntity setting = queryFirst();
		return setting == null ? null : setting.getGroupLimit();
	}

	/**
	 * 按优先级第一个企业相同或未指定企业的限制
	 */
	@Override
	public SysGroupNumberLimitEntity getGroupNumberLimitEntity(String corpId, String currentTenantId) throws Exception {
		// Rows are checked in the order the DAO returns them, and the first with a blank corp or a
		// corp equal to corpId wins. A blank-corp row earlier in that order therefore shadows a
		// later corp-specific one.
		for (SysGroupNumberLimitEntity limit : msgSettingDao.queryGroupNumberLimitList(currentTenantId, true)) {
			if (StringUtils.isBlank(limit.getCorpId()) || limit.getCorpId().equals(corpId)) {
				return limit;
			}
		}
		return null;
	}

	@Override
	public R chatFileLimitCreate(SysChatFileLimitVo vo, HttpServletRequest request, SysBaseUserEntity sysBaseUser, String currentTenantId) throws Exception {
		SysChatFileLimitEntity limit = toEntity(vo, currentTenantId);
		limit.setId(IdUtils.getUuidByJdk());
		msgSettingDao.chatFileLimitCreate(limit);
		manageLog(sysBaseUser, "新建聊天文件限制", vo, request, currentTenantId);
		return R.ok().put("id", limit.getId());
	}

	/**
	 * chatType为以逗号分隔的限制id
	 */
	@Override
	public R chatFileLimitDelete(String chatType, HttpServletRequest request, String currentTenantId) throws Exception {
		for (String id : splitIds(chatType)) {
			msgSettingDao.chatFileLimitDelete(id);
		}
		return R.ok();
	}

	@Override
	public R chatFileLimitUpdate(SysChatFileLimitVo vo, HttpServletRequest request, SysBaseUserEntity sysBaseUser, String currentTenantId) throws Exception {
		if (msgSettingDao.getSysChatFileLimitById(vo.getId()) == null) {
			return ErrcodeUtil.getR(40082);
		}
		SysChatFileLimitEntity limit = toEntity(vo, currentTenantId);
		limit.setId(vo.getId());
		msgSettingDao.chatFileLimitUpdate(limit);
		manageLog(sysBaseUser, "修改聊天文件限制", vo, request, currentTenantId);
		return R.ok();
	}

	private SysChatFileLimitEntity toEntity(SysChatFileLimitVo vo, String tenantId) {
		SysChatFileLimitEntity limit = new SysChatFileLimitEntity();
		limit.setChatType(vo.getChat_type());
		limit.setAllowSend(vo.getAllow_send());
		limit.setFileSize(vo.getFile_size());
		limit.setPriority(vo.getPriority());
		limit.setStatus(1);
		limit.setTenantId(tenantId);
		return limit;
	}

	@Override
	public R chatFileLimitList(String currentTenantId) throws Exception {
		return R.ok().put("list", msgSettingDao.queryChatFileLimitList(currentTenantId, true));
	}

	/**
	 * 按优先级第一个该聊天类型的限制
	 */
	@Override
	public SysChatFileLimitEntity getChatFileLimit(String currentTenantId, String chatType) throws Exception {
		// Exact, case-sensitive match on chat type; the first matching row in returned order wins,
		// and null means no row for that type.
		for (SysChatFileLimitEntity limit : msgSettingDao.queryChatFileLimitList(currentTenantId, true)) {
			if (StringUtils.equals(limit.getChatType(), chatType)) {
				return limit;
			}
		}
		return null;
	}

	@Override
	public R fileuploadLimitList(String currentTenantId) throws Exception {
		// Unlike the other two limit lists, this query takes no tenant or flag argument.
		return R.ok().put("list", msgSettingDao.queryFileuploadLimitList());
	}

	@Override
	public R fileuploadLimitCreate(SysFileUploadLimitVo vo, HttpServletRequest request, SysBaseUserEntity sysBaseUser, String currentTenantId) throws Exception {
		SysFileuploadLimitEntity limit = toEntity(vo, currentTenantId);
		limit.setId(IdUtils.getUuidByJdk());
		msgSettingDao.fileuploadLimitCreate(limit);
		manageLog(sysBaseUser, "新建文件上传限制", vo, request, currentTenantId);
		return R.ok().put("id", limit.getId());
	}

	@Override
	public R fileuploadLimitUpdate(SysFileUploadLimitVo vo, HttpServletRequest request, SysBaseUserEntity sysBaseUser, String currentTenantId) throws Exception {
		if (msgSettingDao.getSysFileuploadLimitById(vo.getId()) == null) {
			return ErrcodeUtil.getR(40082);
		}
		SysFileuploadLimitEntity limit = toEntity(vo, currentTenantId);
		limit.setId(vo.getId());
		msgSettingDao.fileuploadLimitUpdate(limit);
		manageLog(sysBaseUser, "修改文件上传限制", vo, request, currentTenantId);
		return R.ok();
	}

	private SysFileuploadLimitEntity toEntity(SysFileUploadLimitVo vo, String tenantId) {
		SysFileuploadLimitEntity limit = new SysFileuploadLimitEntity();
		limit.setChatType(vo.getChat_type());
		limit.setFileSize(vo.getFile_size());
		limit.setPriority(vo.getPriority());
		limit.setStatus(1);
		limit.setTenantId(tenantId);
		return limit;
	}

	/**
	 * chatType为以逗号分隔的限制id
	 */
	@Override
	public R fileuploadLimitDelete(String chatType, HttpServletRequest request, String currentTenantId) throws Exception {
		for (String id : splitIds(chatType)) {
			msgSettingDao.fileuploadLimitDelete(id);
		}
		return R.ok();
	}

	/**
	 * 超过该聊天类型（未设置时取基础设置）的上传上限时返回上限（MB），否则为0
	 */
	@Override
	public int getFileuploadLimitForClient(SysBaseUserEntity sysBaseUser, String chatType, int fileSize) throws Exception {
		Integer max = null;
		// The first row whose chat type equals chatType supplies the cap; without one, the base
		// setting's fileSizeLimit is used.
		for (SysFileuploadLimitEntity limit : msgSettingDao.queryFileuploadLimitList()) {
			if (StringUtils.equals(limit.getChatType(), chatType)) {
				max = limit.getFileSize();
				break;
			}
		}
		if (max == null) {
			SysMsgSettingEntity setting = queryFirst();
			max = setting == null ? null : setting.getFileSizeLimit();
		}
		// A null or non-positive cap means no limit. With cap 10, fileSize 12 returns 10 and
		// fileSize 10 returns 0.
		return max != null && max > 0 && fileSize > max ? max : 0;
	}

	/**
	 * 该聊天类型有限制时按限制，否则按基础设置的聊天文件开关
	 */
	@Override
	public boolean getIsAllowChatFileSendForClient(int chatType, SysBaseUserEntity sysBaseUser) throws Exception {
		// The chat type number is compared as its decimal string. A matching row decides alone
		// through allowSend == 1; otherwise the base row's chatFile must be 1, and with no base
		// row the answer is false.
		SysChatFileLimitEntity limit = getChatFileLimit(tenantOf(sysBaseUser), String.valueOf(chatType));
		if (limit != null) {
			return Integer.valueOf(1).equals(limit.getAllowSend());
		}
		SysMsgSettingEntity setting = queryFirst();
		return setting != null && Integer.valueOf(1).equals(setting.getChatFile());
	}

	/**
	 * 按基础设置的聊天图片开关，未设置时为ySOrNo等于1
	 */
	@Override
	public boolean getIsAllowChatImageSendForClient(int ySOrNo, SysBaseUserEntity sysBaseUser) throws Exception {
		SysMsgSettingEntity setting = queryFirst();
		// Once chatPhoto is stored, only the value 1 allows sending and any other value refuses.
		if (setting == null || setting.getChatPhoto() == null) {
			return ySOrNo == 1;
		}
		return setting.getChatPhoto() == 1;
	}

	/**
	 * 开启接收限制时，文件后缀在限制类型中（PC端取PC的类型）的不允许下载；未设置时为ySOrNo等于1
	 */
	@Override
	public boolean getIsAllowFileDownloadForClient(SysBaseFileEntity sysBaseFile, SysBaseUserEntity sysBaseUser, int ySOrNo) throws Exception {
		SysMsgSettingEntity setting = queryFirst();
		if (setting == null || setting.getChatFileReceive() == null) {
			return ySOrNo == 1;
		}
		// Any stored receive setting other than 1 allows every download.
		if (setting.getChatFileReceive() != 1) {
			return true;
		}
		// Client type 1 selects the PC type list; a null user or any other client type selects the
		// general list.
		String types = sysBaseUser != null && Integer.valueOf(1).equals(sysBaseUser.getClientType())
				? setting.getChatFileReceiveTypelimitPc() : setting.getChatFileReceiveTypelimit();
		// The extension is the text after the last dot, lower-cased, so "Report.PDF" gives "pdf".
		String ext = StringUtils.substringAfterLast(sysBaseFile.getName(), ".").toLowerCase();
		// Entries are lower-cased, trimmed and stripped of one leading dot, so ".PDF" and "pdf"
		// both block "report.pdf"; a null list blocks nothing.
		for (String type : StringUtils.split(StringUtils.defaultString(types).toLowerCase(), ",")) {
			if (StringUtils.removeStart(type.trim(), ".").equals(ext)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void updateExt(SysMsgSettingExtVo vo) throws Exception {
		SysMsgSettingExtEntity old = msgSettingDao.queryExt();
		SysMsgSettingExtEntity ext = new SysMsgSettingExtEntity();
		// Reuses the existing row's id, or "1" when there is none, and always calls updateExt with
		// all nine fields taken from the request as given.
		ext.setId(old == null ? "1" : old.getId());
		ext.setCreateChatEnable(vo.getCreate_chat_enable());
		ext.setCreateChatFretime(vo.getCreate_chat_fretime());
		ext.setCreateChatFrecount(vo.getCreate_chat_frecount());
		ext.setSendContentEnable(vo.getSend_content_enable());
		ext.setSendContentFretime(vo.getSend_content_fretime());
		ext.setSendContentFrecount(vo.getSend_content_frecount());
		ext.setSendContentWarnMsgid(vo.getSend_content_warn_msgid());
		ext.setSendContentWarnMobile(vo.getSend_content_warn_mobile());
		ext.setSendContentWarnTemplate(vo.getSend_content_warn_template());
		msgSettingDao.updateExt(ext);
	}

	/**
	 * 未设置时返回空的设置
	 */
	@Override
	public SysMsgSettingExtEntity queryExt() throws Exception {
		SysMsgSettingExtEntity ext = msgSettingDao.queryExt();
		return ext == null ? new SysMsgSettingExtEntity() : ext;
	}

	/**
	 * StringUtils.split drops empty segments, so "a,,b" gives [a, b] and null or empty input gives
	 * an empty list.
	 */
	private static List<String> splitIds(String ids) {
		return Arrays.asList(StringUtils.split(StringUtils.defaultString(ids), ","));
	}

	/**
	 * Falls back to tenant "1" for a null user or a blank tenant id.
	 */
	private static String tenantOf(SysBaseUserEntity user) {
		return user == null ? "1" : StringUtils.defaultIfBlank(user.getTenantId(), "1");
	}

	/**
	 * Logs the serialized request object as both the title suffix and the detail, along with the
	 * client IP. The user's fields are read directly, so user must be non-null.
	 */
	private void manageLog(SysBaseUserEntity user, String title, Object vo, HttpServletRequest request, String tenantId) {
		String log = Object2StringUtil.getString(vo);
		LogUtils.doManageLog(new ManageLogEntity(user.getId(), user.getUserName(), user.getHrmUserId(), user.getHrmUserName(),
				8, 89, 0, title + ":" + log, "POST", log, WebUtils.getIpAddr(request), tenantId));
	}
}
