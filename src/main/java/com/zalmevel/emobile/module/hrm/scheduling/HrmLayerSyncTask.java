/*
 * Synchronizes one tenant's departments and users from an external OA system's HTTP interface into
 * the local HRM data, run either as a Quartz job that reads its settings from job data or as a
 * Runnable built with explicit settings. execute writes a start log, checks the tenant, marks the
 * tenant's sync state as running under a static lock, and then walks the OA department tree from
 * id 0 through the recursive dealDeptAndUserByDeptId. That walk creates or updates departments and
 * users, and it fills shared instance collections: per-user department lists, departments to
 * delete and users to delete. execute then rewrites department-user links, refreshes user details
 * and sub-account links from the full OA user list, takes removed users offline and deletes or
 * disables them, deletes vanished departments and refreshes group and cache data. Counters and
 * lists are never reset, and recordProgress feeds both the tenant progress cache and the finally
 * block that writes the end log and sets sync state 3.
 */
package com.zalmevel.emobile.module.hrm.scheduling;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.common.util.PinyinUtil;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.common.util.RegexUtil;
import com.zalmevel.emobile.core.context.SpringApplicationContext;
import com.zalmevel.emobile.core.exception.EMException;
import com.zalmevel.emobile.core.util.BaseSettingUtils;
import com.zalmevel.emobile.core.util.BaseUserCacheUtil;
import com.zalmevel.emobile.core.util.EhcacheDataCache;
import com.zalmevel.emobile.core.util.HrmCacheUtil;
import com.zalmevel.emobile.core.util.TenantCacheUtil;
import com.zalmevel.emobile.core.util.VersionUtil;
import com.zalmevel.emobile.core.util.cache.AuthCacheUtils;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.hrm.dao.HrmDeptDao;
import com.zalmevel.emobile.module.hrm.dao.HrmDeptUserDao;
import com.zalmevel.emobile.module.hrm.dao.HrmUserDao;
import com.zalmevel.emobile.module.hrm.entity.HrmDeptEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmDeptUserEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmUserAccountEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmUserEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmUserSyncCondEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmUserSyncSetEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmUserSyncStateEntity;
import com.zalmevel.emobile.module.hrm.service.HrmDeptService;
import com.zalmevel.emobile.module.hrm.service.HrmUserService;
import com.zalmevel.emobile.module.hrm.service.HrmUserSyncService;
import com.zalmevel.emobile.module.hrm.vo.DefaultTenantHrmUserVo;
import com.zalmevel.emobile.module.hrm.vo.HrmDeptVo;
import com.zalmevel.emobile.module.integrate.entity.IntegrateOutsysInfoEntity;
import com.zalmevel.emobile.module.integrate.service.IntegrateOutsysInfoService;
import com.zalmevel.emobile.module.log.entity.ManageLogEntity;
import com.zalmevel.emobile.module.log.util.LogUtils;
import com.zalmevel.emobile.module.msg.service.MsgGroupDeptService;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.entity.SysTenantEntity;
import com.zalmevel.emobile.module.sys.service.SysBaseUserService;
import com.zalmevel.emobile.module.sys.service.SysLangDataService;
import com.zalmevel.emobile.plugin.httpclient.HttpClientUtils;
import com.zalmevel.emobile.plugin.quartz.entity.TaskEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 描述:通讯录数据同步任务  逻辑处理
 *
 */
@DisallowConcurrentExecution
public class HrmLayerSyncTask implements Job, Runnable {
    
    
    /**
     * The lock is static, so every instance in this JVM shares it while reading and then changing
     * the per-tenant sync state. Status 2 means a sync is running. A value of 1 is switched to 2.
     * Any other value, including none, inserts a new row with status 2. The finally block of the run
     * that set status 2 sets status 3.
     */
    private static final Object lock = new Object();
    /**
     * The service and DAO fields are fetched from the Spring context in field initializers, so
     * they are resolved when the instance is constructed, whichever constructor is used.
     */
    public HrmUserSyncService hrmUserSyncService = SpringApplicationContext.getBean(HrmUserSyncService.class);
    
    public HrmDeptDao hrmDeptDao = SpringApplicationContext.getBean(HrmDeptDao.class);
    
    public HrmDeptUserDao hrmDeptUserDao = SpringApplicationContext.getBean(HrmDeptUserDao.class);
    
    public HrmUserDao hrmUserDao = SpringApplicationContext.getBean(HrmUserDao.class);
    
    public HrmDeptService hrmDeptService = SpringApplicationContext.getBean(HrmDeptService.class);
    
    public HrmUserService hrmUserService = SpringApplicationContext.getBean(HrmUserService.class);
    
    public SysBaseUserService baseUserService = SpringApplicationContext.getBean(SysBaseUserService.class);
    
    public IntegrateOutsysInfoService outsysInfoService = SpringApplicationContext.getBean(IntegrateOutsysInfoService.class);
    
    public SysLangDataService langDataService = SpringApplicationContext.getBean(SysLangDataService.class);
    
    public MsgGroupDeptService msgGroupDeptService = SpringApplicationContext.getBean(MsgGroupDeptService.class);
    
    /**
     * Departments queued for the group refresh at the end of execute. They come from two sources:
     * departments whose parent changed in dealDeptAndUserByDeptId, and every department added for
     * a user while links are rebuilt, so the same department can appear more than once.
     */
    private List<HrmDeptEntity> groupDeptList = new ArrayList<HrmDeptEntity>();
    
    public Logger log = LoggerFactory.getLogger(HrmLayerSyncTask.class);
    
    /**
     * True only after the full constructor runs. When false, doManageLogStart takes the tenant,
     * operator and sync settings from the Quartz job data, and recordProgress publishes only the
     * start (1 is below the bar? no: only values below 1 or above 99) to the cache.
     */
    public boolean isFillData = false;
    
    public IntegrateOutsysInfoEntity outsysInfo;
    
    public Integer baseidType;
    
    public Integer useridField;
    
    /**
     * 同步进度条
     */
    private double currentProgress = 0;
    
    public Integer matchUserField;
    
    public Integer matchoutsysfield;
    
    public Integer userDelType;
    
    public Integer isalluser;
    
    public Integer isexternal;
    
    public Integer deptSyncType;
    
    /**
     * Default tenant, which a scheduled run replaces with the tenant from its TaskEntity.
     */
    public String tenantId = "1";
    
    public String ip = "127.0.0.1";
    
    public SysBaseUserEntity baseUser;
    
    /**
     * Failure rows, each a map with id, name and errmsg. getEndTipTxt appends them with
     * Map.toString to the summary text, and their sizes are the reported failure counts.
     */
    public List<Map<String, Object>> deptFailData = new ArrayList<Map<String, Object>>();
    
    public List<Map<String, Object>> userFailData = new ArrayList<Map<String, Object>>();
    
    /**
     * Maps a user id to the OA department ids that list the user, in the order they were met
     * during the tree walk. userid2OrderMap holds the matching showorder values at the same
     * positions, and execute relies on that pairing when it builds link rows.
     */
    public Map<String, List<String>> userid2DeptidsMap = new HashMap<String, List<String>>();
    
    public Map<String, List<Double>> userid2OrderMap = new HashMap<String, List<Double>>();
    
    private int totalOaDeptCount = 0;
    
    private int deptAddCount = 0;
    
    private int deptEditCount = 0;
    
    /**
     * Local child departments of a visited parent that the OA response for that parent did not
     * return, or returned with an invalid id. They are deleted at the 95% stage.
     */
    private List<String> deptDelList = new ArrayList<String>();
    
    /**
     * Local users of a visited department that the OA user list for that department did not
     * contain. Ids that later appear in the full OA user list, or as a sub-account, its manager or
     * its main account, are taken out again before deletion.
     */
    private List<String> userDelList = new ArrayList<String>();
    
    /**
     * Department ids already recursed into. A department id met a second time, for example under
     * another parent, is updated again but its subtree is not walked again.
     */
    private List<String> hasDealDeptList = new ArrayList<String>();
    
    private int totalOaUserCount = 0;
    
    private int userAddCount = 0;
    
    private int userEditCount = 0;
    
    /**
     * Counts the sub-account rows whose manager or main account link was changed, as shown in the
     * summary.
     */
    private int editManageOrAccountCount = 0;
    
    public Long rootDeptId;
    
    /**
     * endErrmsg and endProgress hold the message and percentage of the last recordProgress call.
     * The finally block in execute reads them to choose between the summary and a failure line.
     */
    private String endErrmsg = "";
    
    private double endProgress = 0;
    
    /**
     * Quartz's default job factory creates jobs through a no-arg constructor. An instance built
     * here has isFillData false, so execute must receive a real context for doManageLogStart to
     * read the task data.
     */
    public HrmLayerSyncTask() {
	
    }
    
    /**
     * @param outsysInfo
     *            外部系统
     * @param rootDeptId
     *            根部门id
     * @param baseidType
     *            账号匹配方式
     * @param useridField
     *            用户id来源
     * @param matchUserField
     *            人员匹配方式
     * @param matchoutsysfield
     *            人员匹配外部系统字段
     * @param userDelType
     *            用户删除方式
     * @param isalluser
     *            是否同步全部用户
     * @param isexternal
     *            是否同步编外用户
     * @param deptSyncType
     *            部门同步方式
     * @param syncCondList
     *            同步的条件
     * @param tenantId
     *            所属租户
     */
    public HrmLayerSyncTask(IntegrateOutsysInfoEntity outsysInfo, Long rootDeptId, Integer baseidType,
            Integer useridField, Integer matchUserField, Integer matchoutsysfield, Integer userDelType,
            Integer isalluser, Integer isexternal, Integer deptSyncType, List<HrmUserSyncCondEntity> syncCondList,
            String tenantId, SysBaseUserEntity baseUser, String ip) {
	this.outsysInfo = outsysInfo;
	this.rootDeptId = rootDeptId;
	this.baseidType = baseidType;
	this.useridField = useridField;
	this.matchUserField = matchUserField;
	this.matchoutsysfield = matchoutsysfield;
	this.userDelType = userDelType;
	this.isalluser = isalluser;
	this.isexternal = isexternal;
	this.deptSyncType = deptSyncType;
	this.tenantId = tenantId;
	this.baseUser = baseUser;
	this.ip = ip;
	// Marking the settings as filled makes doManageLogStart skip the job data map and makes
	// recordProgress publish every stage to the progress cache.
	isFillData = true;
    }
    
    /**
     * Runs the sync with a null context. That works only for an instance from the full
     * constructor, because doManageLogStart reads the context only when isFillData is false. A
     * JobExecutionException is logged rather than rethrown.
     */
    @Override
    public void run() {
	try {
	    execute(null);
	} catch (JobExecutionException e) {
	    log.error(e.getMessage(), e);
	}
    }
    
    /**
     * Runs one full sync. Each early return before the outer try skips the finally block, so no
     * end log is written and the sync state is not touched. After that point every path ends in
     * the finally block, which writes the end log and, if this run set state 2, sets state 3.
     */
    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
	log.info("开始同步企业：" + tenantId + " ,通讯录数据，通过手动点击按钮执行：" + isFillData);
	// The start log is written before the tenant check, so a missing tenant still leaves a start
	// entry and an end entry. Without sync settings the run ends here.
	if (!doManageLogStart(context, isFillData)) {
	    return;
	}
	// From here on, the progress cache shows this run's stage. Under scheduling, a value of 1 is
	// still published because the publish test is percent < 1 || percent > 99 || isFillData, and 1
	// fails all three, so this step is not published.
	recordProgress(1, "初始化同步设置");
	try {
	    SysTenantEntity tenant = TenantCacheUtil.getTenantCache(tenantId, true);
	    // This return sits before the try whose finally writes the end log, so a missing or
	    // failing tenant lookup leaves only the start log and a -1 progress entry.
	    if (tenant == null) {
		recordProgress(-1, "企业数据不存在或已删除");
		return;
	    }
	} catch (Exception e) {
	    log.error(e.getMessage(), e);
	    recordProgress(-1, "企业数据异常");
	    return;
	}
	// Set once this run has marked the tenant's sync as running (status 2).
	boolean isSyncStateSet = false;
	try {
	  try {
	    // 同步状态矫正
	    synchronized (lock) {
		try {
		    Integer syncState = hrmUserSyncService.getHrmSyncStateByTenantId(this.tenantId);
		    // Returning here leaves isSyncStateSet false, so this run's finally block does not
		    // replace the other run's state 2 with 3.
		    if (syncState != null && syncState == 2) {
			recordProgress(-1, "存在同步任务，本次任务终止");
			log.error("Having the same task, terminating the task.");
			return;
		    } else if (syncState != null && syncState == 1) {
			hrmUserSyncService.updateSyncState(this.tenantId, 2);
		    } else {
			HrmUserSyncStateEntity syncStateEntity = new HrmUserSyncStateEntity();
			syncStateEntity.setStatus(2);
			syncStateEntity.setTenantId(this.tenantId);
			hrmUserSyncService.insertSyncState(syncStateEntity);
		    }
		    // Set only after the state write succeeds. If the write throws, the catch returns, and
		    // the finally block leaves the stored state alone.
		    isSyncStateSet = true;
		} catch (Exception e) {
		    log.error("同步状态矫正错误", e);
		    recordProgress(-1, "同步状态矫正错误");
		    return;
		}
	    }
		recordProgress(5, "开始同步部门和人员数据");
		// The walk starts at department id 0 and recurses into every valid child. By the time it
		// returns, the user maps, deletion lists and counters hold the whole tree.
		dealDeptAndUserByDeptId(0L);
		recordProgress(85, "正在处理人员部门关系");
		for (String key : userid2DeptidsMap.keySet()) {
		    List<String> oaDeptIds = userid2DeptidsMap.get(key);
		    List<String> mydept = HrmCacheUtil.getMyDeptDataIdCache(key, this.tenantId, true);
		    boolean noedit = false;
		    // The links are left alone when the OA list and the cached list have the same size and
		    // every cached id is in the OA list. For example, OA [10, 11] against cached [11, 10]
		    // is skipped, while OA [10, 12] against cached [10, 11] is rewritten. A null list on
		    // either side forces a rewrite.
		    if (mydept == null || oaDeptIds == null || oaDeptIds.size() != mydept.size()) {
			noedit = false;
		    } else {
			// 部门数量一致且全部包含时无需修改
			noedit = true;
			for (String item : mydept) {
			    if (oaDeptIds.contains(item)) {
				continue;
			    }
			    noedit = false;
			    break;
			}
		    }
		    if (noedit) {
			continue;
		    }
		    // departOrder.get(i) lines up with oaDeptIds.get(i) because dealDeptAndUserByDeptId
		    // appends to both lists in the same step.
		    List<Double> departOrder = userid2OrderMap.get(key);
		    // A user listed only under department 0 has an empty list. No link rows are built for
		    // that user even when the cached links differ.
		    if (oaDeptIds != null && oaDeptIds.size() > 0) {
			List<HrmDeptUserEntity> hrmDeptUserList = new ArrayList<HrmDeptUserEntity>();
			HrmDeptUserEntity hrmDeptUser = null;
			for (int i = 0; i < oaDeptIds.size(); i++) {
			    hrmDeptUser = new HrmDeptUserEntity();
			    hrmDeptUser.setHrmDeptId(oaDeptIds.get(i));
			    hrmDeptUser.setHrmUserId(key);
			    hrmDeptUser.setStatus(1);
			    hrmDeptUser.setShoworder(departOrder.get(i));
			    hrmDeptUser.setTenantId(this.tenantId);
			    hrmDeptUserList.add(hrmDeptUser);
			    // Clears the cached user list of each department that gets a link, and collects
			    // the department for the group refresh at 98%.
			    HrmCacheUtil.clearDeptUserCache(hrmDeptUser.getHrmDeptId());
			    groupDeptList.add(HrmCacheUtil.getDeptCacheById(oaDeptIds.get(i), true));
			}
			hrmDeptUserDao.saveBatch(hrmDeptUserList);
		    }
		}
		// Clears the module cache of department users in one call after all link batches are
		// written, so later reads load the new membership.
		CommonCacheUtils.removeAllCache(CommonCacheModule.HRMDEPT_USERS);
		recordProgress(87, "分析EC数据");
		// A second, flat fetch of all OA users, using the isalluser and isexternal settings. It
		// feeds detail updates and sub-account links, and it keeps listed users out of
		// userDelList.
		JsonNode oaUsers = outsysInfoService.getUserAllFromInterface(outsysInfo, null, isalluser, isexternal, 0, 0);
		// When the flat list is missing or empty, control jumps to the -1 result below. No user or
		// department is then taken offline, deleted or disabled, even though the tree walk already
		// changed records.
		if (oaUsers != null && oaUsers.has("data") && oaUsers.get("data").size() >= 1) {
		    // Replaces, rather than adds to, the user count built up during the tree walk.
		    // sub_data entries are then added to it.
		    totalOaUserCount = oaUsers.get("data").size();
		    for (JsonNode json : oaUsers.get("data")) {
			String id = HttpClientUtils.getStr(json, "ID");
			// A user present in the flat OA list survives this run, even if no department in the
			// tree listed that user.
			if (userDelList.contains(id)) {
			    userDelList.remove(id);
			}
			HrmUserEntity user = HrmCacheUtil.getUserCacheById(id, true);
			String mobile = HttpClientUtils.getStr(json, "mobile");
			String email = HttpClientUtils.getStr(json, "email");
			String workcode = HttpClientUtils.getStr(json, "workcode");
			String headerURL = HttpClientUtils.getStr(json, "HeaderURL");
			String managerID = HttpClientUtils.getStr(json, "managerID");
			String seclevelstr = HttpClientUtils.getStr(json, "seclevel");
			String certificatenum = HttpClientUtils.getStr(json, "certificatenum");
			// An unparsable seclevel compares as 0.
			Integer seclevel = 0;
			try {
			    seclevel = Integer.parseInt(seclevelstr);
			} catch (Exception e) {
			}
			// The stored company id is compared with "1" put in front of SubCompanyID. For
			// example, SubCompanyID "25" is compared as "125".
			String companyId = "1" + HttpClientUtils.getStr(json, "SubCompanyID");
			// The update runs when any compared field differs, or whenever the user has a
			// non-blank main id. Users without a local record are skipped; the tree walk creates
			// them.
			if (user != null && (!mobile.equals(user.getMobile()) || !email.equals(user.getEmail())
					|| StringUtils.isNotBlank(user.getMainId()) || !workcode.equals(user.getWorkcode())
					|| !headerURL.equals(user.getAvatar()) || !managerID.equals(user.getManagerId())
					|| !seclevel.equals(user.getSeclevel()) || !certificatenum.equals(user.getIdcard())
					|| !companyId.equals(user.getCompanyId()))) {
			    DefaultTenantHrmUserVo hrmUserVo = createDefaultTenantHrmUserVoByOaJson(json, id);
			    // The main id is cleared here. The sub_data pass below sets it again for accounts
			    // that are still sub-accounts.
			    hrmUserVo.setMainid("");
			    hrmUserVo.setId(user.getId());
			    R r = hrmUserService.updateDefaultTenantHrmUser2DbService(hrmUserVo, baseUser, ip);
			    // A non-zero error code is recorded as a failure with the code in brackets. The
			    // loop goes on with the next user.
			    if (r.getErrorCode() != 0) {
				addUserFailRecord(id, HttpClientUtils.getStr(json, "Name"),
						r.getErrorMsg() + "(" + r.getErrorCode() + ")");
			    }
			}
		    }
		    recordProgress(92, "正在同步次账号");
		    // sub_data is optional. When it is present, its entries are counted as OA users and
		    // used to fix manager and main-account links.
		    if (oaUsers.get("sub_data") != null && oaUsers.get("sub_data").isArray()) {
			totalOaUserCount += oaUsers.get("sub_data").size();
			for (JsonNode json : oaUsers.get("sub_data")) {
			    String userid = HttpClientUtils.getStr(json, "ID");
			    // The account, its manager and its main account are all removed from the deletion
			    // candidates.
			    if (userDelList.contains(userid)) {
				userDelList.remove(userid);
			    }
			    String managerID = HttpClientUtils.getStr(json, "managerID");
			    if (userDelList.contains(managerID)) {
				userDelList.remove(managerID);
			    }
			    String mainid = HttpClientUtils.getStr(json, "mainid");
			    if (userDelList.contains(mainid)) {
				userDelList.remove(mainid);
			    }
			    HrmUserEntity user = HrmCacheUtil.getUserCacheById(userid, true);
			    if (user == null) {
				continue;
			    }
			    HrmUserEntity update = new HrmUserEntity();
			    update.setId(user.getId());
			    // An unknown manager or main account resolves to "", which clears that link.
			    HrmUserEntity manageUser = HrmCacheUtil.getUserCacheById(managerID, true);
			    String manageId = "";
			    if (manageUser != null) {
				manageId = manageUser.getId();
			    }
			    HrmUserEntity hrmMainUser = HrmCacheUtil.getUserCacheById(mainid, true);
			    String mainHrmUserId = "";
			    if (hrmMainUser != null) {
				mainHrmUserId = hrmMainUser.getId();
			    }
			    // Blank and null count as equal. For example, a stored manager of null against a
			    // resolved "" is treated as unchanged, and the row is skipped when the main id
			    // matches too.
			    if (StringUtils.defaultIfBlank(user.getManagerId(), "")
						.equals(StringUtils.defaultIfBlank(manageId, ""))
						&& StringUtils.defaultIfBlank(user.getMainId(), "")
										.equals(StringUtils.defaultIfBlank(mainHrmUserId,
														""))) {
				continue;
			    }
			    // Cached manager data is cleared for both the old and the new manager, because
			    // both of their subordinate sets change.
			    HrmCacheUtil.clearUserManager(user.getManagerId(), this.tenantId);
			    HrmCacheUtil.clearUserManager(manageId, this.tenantId);
			    editManageOrAccountCount++;
			    update.setManagerId(manageId);
			    update.setMainId(mainHrmUserId);
			    // A failed update is only logged. The cached entity is still changed afterward and
			    // passed to the group service.
			    try {
				hrmUserService.update(update);
				HrmCacheUtil.updateUserManagerCache(user.getId(), this.tenantId, update.getManagerId(),
								    mainHrmUserId);
			    } catch (Exception e) {
				log.error("同步更新成员上级及修正次账号数据时错误：" + e.getMessage(), e);
			    }
			    user.setMainId(update.getMainId());
			    user.setManagerId(update.getManagerId());
			    msgGroupDeptService.hrmSubUserUpdate(user);
			}
		    }
		    recordProgress(93, "正在清理人员");
		    // offLine runs for every candidate before the deletion threshold is checked. A
		    // deletion stopped by the threshold still leaves those users offline.
		    if (userDelList.size() > 0) { // 需要删除的集合不为空才进行同步
			hrmUserService.offLine(userDelList);
			// 删除
			if (userDelType != null && userDelType == 2) {
			    // With a limit of 50 and 60 candidates, the run stops with -1, and no department
			    // cleanup or group refresh follows. The end log then holds this message followed
			    // by "-1.0".
			    if (userDelList.size() > BaseSettingUtils.getEmobileUserDeleteLimit()) {// 大于安全值，不删除
				recordProgress(-1, "同步终止：<br>人员删除数量["
							+ userDelList.size() + "]大于警示阀值["
							+ BaseSettingUtils.getEmobileUserDeleteLimit()
							+ "]删除被停止.<br>请确认：1、同步范围是否调整。"
							+ "<br>2、OA是否确认需要离职" + userDelList.size()
							+ "人。<br>如已确认,请修改： "
							+ "系统管理-->属性设置-->系统配置数据-->OA同步到EM用户管理人员离职阀值,"
							+ "修改数值并保存后再次执行ecology同步！");
				return;
			    }
			    msgGroupDeptService.hrmUserDelete(userDelList);
			    hrmUserService.deleteBatchHrmUser2DbService(userDelList, this.baseUser, this.ip);
			} else {
			    // When userDelType is not 2, users are kept but get status 2.
			    hrmUserService.setBatchStatus2DbService(userDelList, 2, this.baseUser, this.ip);
			}
		    }
		    // Once 95 is recorded and nothing later throws, the finally block writes the summary
		    // text instead of the last stage message.
		    recordProgress(95, "正在清理部门");
		    if (deptDelList.size() > 0) {
			for (String id : deptDelList) {
			    HrmDeptEntity dept = HrmCacheUtil.getDeptCacheById(id, true);
			    // The department is read from the cache before deletion. Its cached entity is then
			    // given status 3, and the group service is told about the deletion.
			    hrmDeptService.deleteDept2DbService(dept, this.baseUser, this.ip, false);
			    dept.setStatus(3);
			    msgGroupDeptService.hrmDeptDelete(id, tenantId);
			}
		    }
		    recordProgress(98, "正在同步部门群");
		    if (groupDeptList.size() > 0) {
			msgGroupDeptService.hrmDeptUpdateBatch(groupDeptList);
		    }
		    // Clears the HRM list versions under the operator's id, which for a scheduled run is
		    // the synthetic "-1" set in doManageLogStart.
		    VersionUtil.clearHrmListVersion(this.baseUser.getId(), this.tenantId);
		    VersionUtil.clearMyHrmListVersion(this.baseUser.getId(), this.tenantId);
		    try {
			// Reloads the full HRM user list into the in-memory cache. A failure here is only
			// logged, so a completed sync is still reported as completed.
			List<HrmUserEntity> userlist = hrmUserDao.getHrmUserByTenantIdForCache("");
			if (userlist == null) {
			    userlist = new ArrayList<HrmUserEntity>();
			}
			EhcacheDataCache.setAllHrmUserList(userlist);
		    } catch (Exception e) {
			log.error(e.getMessage(), e);
		    }
		    return;
		}
		recordProgress(-1, "获取oa人员数据为空,不处理离职数据，同步终止");
		return;
	  } catch (Exception e) {
		log.error("同步组织数据错误", e);
		recordProgress(-1, "同步组织数据错误");
		return;
	  }
	} finally {
	    // Example: a normal finish leaves endProgress at 98, so 100 and the summary are recorded.
	    // A failure during the tree walk leaves -1, so the end log reads "同步组织数据错误,同步进度百分比：-1.0".
	    if (endProgress >= 95) {
		String txt = this.getEndTipTxt();
		this.recordProgress(100, txt);
		// Strips HTML tags and removes spaces for the log entry only. The progress cache keeps the
		// HTML version.
		txt = txt.replaceAll("<[.[^>]]*>", "").replaceAll(" ", "");
		doManageLogEnd(txt);
	    } else {
		doManageLogEnd(endErrmsg + ",同步进度百分比：" + endProgress);
	    }
	    try {
		// State 3 is written only by the run that set state 2, and a failure to write it is logged
		// without affecting the result.
		if (isSyncStateSet) {
		    this.hrmUserSyncService.updateSyncState(this.tenantId, 3);
		}
	    } catch (Exception e2) {
		log.error("System synchronization progress is completed，but error when update sync state",
			e2);
	    }
	}
    }
    
    /**
     * Loads one level of the OA organization under parentDeptid and syncs its departments, then
     * its users. For each valid department it creates or updates the local record and recurses
     * into it before moving on, so the tree is walked depth first. Both sections also queue local
     * records that the response lacks for deletion. Exceptions thrown here propagate to execute
     * and abort the whole sync.
     */
    private void dealDeptAndUserByDeptId(Long parentDeptid) throws Exception {
	// 获取组织架构
	JsonNode responseJson = this.outsysInfoService.getHrmOrganizationFromInterface(outsysInfo, parentDeptid, 0, "1",
											"zh");
	// 循环处理部门数据
	if (responseJson == null) {
	    // A null response at any depth aborts the whole sync, not only this subtree.
	    throw new EMException("组织结构OA数据返回为空");
	}
	if (responseJson.get("department") != null && responseJson.get("department").isArray()) {
	    JsonNode departments = responseJson.get("department");
	    List<String> dealDeptIdList = new ArrayList<String>();
	    if (departments != null && departments.isArray()) {
		// 累计获取需同步的部门详细信息
		int size = departments.size();
		int index = 1;
		totalOaDeptCount += departments.size();
		for (JsonNode deptNode : departments) {
		    // 5为进度条初始位置，80为进度条预设总位置(最大数)
		    double nextProgress = 5 + (80.0 / (size + 1)) * index;
		    if (currentProgress < nextProgress) {
			currentProgress = nextProgress;
		    }
		    this.recordProgress(currentProgress, "同步部门和人员数据");
		    index++;
		    String id = HttpClientUtils.getStr(deptNode, "id");
		    String name = HttpClientUtils.getStr(deptNode, "name");
		    // The id must be digits after one optional leading "-". For example, "-12" passes and
		    // "a1" fails. A rejected department is not added to dealDeptIdList, so a matching
		    // local child is queued for deletion.
		    if (StringUtils.isBlank(id) || !RegexUtil.isDigits(StringUtils.removeStart(id, "-"))) {
			addDeptFailRecord(id, name, "部门id为空或者非数字");
			continue;
		    }
		    dealDeptIdList.add(id);
		    HrmDeptEntity dept = HrmCacheUtil.getDeptCacheById(id, true);
		    if (dept == null) {
			HrmDeptEntity depttemp = new HrmDeptEntity();
			// The OA id string serves as both the entity id and the numeric department id.
			depttemp.setDeptId(Long.parseLong(id));
			depttemp.setId(id);
			depttemp.setDeptName(name);
			depttemp.setParentId(parentDeptid);
			depttemp.setTenantId(this.tenantId);
			String showorderstr = HttpClientUtils.getStr(deptNode, "showorder");
			if (StringUtils.isNotBlank(showorderstr) && RegexUtil.isNumeric(showorderstr)) {
			    depttemp.setShoworder(Double.parseDouble(showorderstr));
			}
			depttemp.setOutsysId(this.outsysInfo.getId());
			// Ids starting with "1" or "-1" get type 1, and all others get type 2. For example,
			// "15" gives 1 and "-25" gives 2.
			if (id.startsWith("-1") || id.startsWith("1")) {
			    depttemp.setOutsysDeptType(1);
			} else {
			    depttemp.setOutsysDeptType(2);
			}
			// Drops the first two characters of a negative id and the first one otherwise. For
			// example, "-15" gives "5", "15" gives "5", "-1" gives "1" and "7" stays "7".
			if (id.startsWith("-") && id.length() > 2) {
			    depttemp.setOutsysDeptId(id.substring(2));
			} else if (id.length() > 1) {
			    depttemp.setOutsysDeptId(id.substring(1));
			} else {
			    depttemp.setOutsysDeptId(id);
			}
			// A non-zero error code is recorded as a department failure. Only success counts as an
			// added department.
			R r = hrmDeptService.createDept2DbService(depttemp, null, this.baseUser, this.ip);
			if (r.getErrorCode() != 0) {
			    addDeptFailRecord(id, name, r.getErrorMsg());
			} else {
			    deptAddCount++;
			}
		    } else {
			String showorderstr = HttpClientUtils.getStr(deptNode, "showorder");
			// A blank or non-numeric value is compared and saved as 0. Decimal strings such as "2.5"
			// are kept, as for new departments above.
			if (StringUtils.isBlank(showorderstr) || !RegexUtil.isNumeric(showorderstr)) {
			    showorderstr = "0";
			}
			// The department counts as moved when the stored parent differs from the department
			// being walked, and that includes a null stored parent.
			boolean isparentEdit = !(parentDeptid.equals(dept.getParentId()));
			if (!name.equals(dept.getDeptName()) || isparentEdit
					|| Double.parseDouble(showorderstr) != dept.getShoworder()) {
			    HrmDeptVo hrmVo = new HrmDeptVo();
			    hrmVo.setId(Long.parseLong(id));
			    hrmVo.setName(name);
			    hrmVo.setOrder(Double.parseDouble(showorderstr));
			    hrmVo.setParentid(parentDeptid);
			    // Collects one message part for each changed attribute. The update service
			    // receives the text in the edit message.
			    StringBuffer editmsg = new StringBuffer("");
			    if (!name.equals(dept.getDeptName())) {
				editmsg.append(" 部门名称修改:原名称：" + StringUtils.defaultIfBlank(dept.getDeptName(), "")
						+ "," + "新部门名称：" + name);
			    }
			    if (isparentEdit) {
				editmsg.append(" 部门父id修改:原父ID：" + dept.getParentId() + ",新父ID：" + parentDeptid);
			    }
			    if (Double.parseDouble(showorderstr) != dept.getShoworder()) {
				editmsg.append(" 部门排序值修改：原排序：" + dept.getShoworder() + ",新排序：" + showorderstr);
			    }
			    hrmVo.setEditmsg(editmsg.toString());
			    R r = hrmDeptService.updateDept2DbService(dept, hrmVo, this.baseUser, this.ip);
			    if (r.getErrorCode() != 0) {
				addDeptFailRecord(id, name, r.getErrorMsg());
			    } else {
				deptEditCount++;
				// Only a successful update that changed the parent updates the cached entity's
				// parent and queues the department for the group refresh.
				if (isparentEdit) {
				    dept.setParentId(parentDeptid);
				    groupDeptList.add(dept);
				}
			    }
			}
		    }
		    // Id "0" is never recursed into, and any department already in hasDealDeptList is not
		    // entered again. This keeps a repeated or cyclic id from recursing endlessly.
		    Long subid = Long.parseLong(id);
		    if (subid != 0 && !hasDealDeptList.contains(id)) {
			hasDealDeptList.add(id);
			dealDeptAndUserByDeptId(subid);
		    }
		}
	    }
	    // Local children of this parent that this response did not list as valid become deletion
	    // candidates, except the department with id "1". The check runs only when the response
	    // carries a department array.
	    List<String> currentIdList = HrmCacheUtil.getDeptDataIdListByParentId(parentDeptid, tenantId, true);
	    if (currentIdList != null) {
		for (String subdept : currentIdList) {
		    if ("1".equals(subdept)) {
			continue;
		    }
		    if (dealDeptIdList.contains(subdept)) {
			continue;
		    }
		    deptDelList.add(subdept);// 本地存在，OA没有，删除
		}
	    }
	}
	// 处理部门下的人员数据
	if (responseJson.get("userlist") != null && responseJson.get("userlist").isArray()) {
	    JsonNode userlist = responseJson.get("userlist");
	    List<String> dealUserIdList = new ArrayList<String>();
	    if (userlist != null && userlist.isArray()) {
		// Counts every user entry, including entries with a blank id that are then recorded as
		// failures.
		totalOaUserCount += userlist.size();
		for (JsonNode userNode : userlist) {
		    String id = HttpClientUtils.getStr(userNode, "base_user_id");
		    if (StringUtils.isNotBlank(id)) {
			String showorderstr = HttpClientUtils.getStr(userNode, "showorder");
			// An unparsable showorder becomes 0.0. The same default is used for comparison, for
			// storage and in the per-department order list.
			Double showorder = 0.0;
			try {
			    showorder = Double.valueOf(showorderstr);
			} catch (Exception e) {
			}
			dealUserIdList.add(id);
			List<String> mydept = userid2DeptidsMap.get(id);
			if (mydept == null) {
			    mydept = new ArrayList<String>();
			}
			List<Double> mydeptOrder = userid2OrderMap.get(id);
			if (mydeptOrder == null) {
			    mydeptOrder = new ArrayList<Double>();
			}
			// Users under department 0 are registered with possibly empty lists, so execute still
			// visits them but writes no links for them.
			if (parentDeptid != 0) {
			    mydept.add(parentDeptid + "");
			    mydeptOrder.add(showorder);
			}
			// Puts the lists back because either one may have been created just above.
			userid2OrderMap.put(id, mydeptOrder);
			userid2DeptidsMap.put(id, mydept);
			HrmUserEntity user = HrmCacheUtil.getUserCacheById(id, true);
			if (user == null) {// 新人
			    R r = createHrmUser2DbService(userNode, parentDeptid);
			    if (r.getErrorCode() != 0) {
				addUserFailRecord(id, HttpClientUtils.getStr(userNode, "base_user_name"),
						r.getErrorMsg() + "(" + r.getErrorCode() + ")");
			    }
			} else {// 判断是否需要更新
			    String managerId = HttpClientUtils.getStr(userNode, "manager_id");
			    String gender = HttpClientUtils.getStr(userNode, "gender");
			    String name = HttpClientUtils.getStr(userNode, "name");
			    String position = HttpClientUtils.getStr(userNode, "position");
			    // An existing user is rewritten when the manager (with blank treated as empty),
			    // gender, name, position or showorder differs, or when the status is not 1, which
			    // re-enables the user.
			    if (!StringUtils.defaultIfBlank(managerId, "")
							.equals(StringUtils.defaultIfBlank(user.getManagerId(), ""))
					|| !gender.equals(user.getGender() + "") || !name.equals(user.getUserName())
					|| !position.equals(user.getPosition()) || user.getStatus() != 1
					|| !user.getShoworder().equals(showorder)) {
				R r = updateHrmUser2DbService(userNode, user);
				if (r.getErrorCode() != 0) {
				    addUserFailRecord(id, HttpClientUtils.getStr(userNode, "base_user_name"),
						    r.getErrorMsg() + "(" + r.getErrorCode() + ")");
				}
			    }
			}
		    } else {// id为空需要记录failData
			// A blank base_user_id is recorded with this fixed message. The entry is not added to
			// dealUserIdList.
			addUserFailRecord(id, HttpClientUtils.getStr(userNode, "base_user_name"), "部门id为空或者非数字");
		    }
		}
	    }
	    // Local users of this department that are not in this response's user list become deletion
	    // candidates, each added once.
	    List<String> currentIdList = HrmCacheUtil.getDeptUserDataIdListByDeptId(parentDeptid + "", tenantId, true);
	    if (currentIdList != null) {
		for (String uid : currentIdList) {
		    if (!dealUserIdList.contains(uid) && !userDelList.contains(uid)) {
			userDelList.add(uid);
		    }
		}
	    }
	}
    }
    
    /**
     * Overwrites the HRM user's synced fields from the OA node, sets status 1 and then makes sure
     * a matching active base user exists. It returns an ok result once it finishes. Any exception
     * reaches execute and stops the sync.
     */
    private R updateHrmUser2DbService(JsonNode userNode, HrmUserEntity hrmUser) throws Exception {
	String managerId = HttpClientUtils.getStr(userNode, "manager_id");
	String baseUserId = HttpClientUtils.getStr(userNode, "base_user_id"); // userid
	String genderstr = HttpClientUtils.getStr(userNode, "gender");
	String name = HttpClientUtils.getStr(userNode, "name");
	String position = HttpClientUtils.getStr(userNode, "position");
	String showorderstr = HttpClientUtils.getStr(userNode, "showorder");
	Double showorder = 0.0;
	try {
	    showorder = Double.valueOf(showorderstr);
	} catch (Exception e) {
	}
	// A gender that cannot be parsed defaults to 1.
	int gender = 1; // 1男，2女
	try {
	    gender = Integer.valueOf(genderstr);
	} catch (Exception e) {
	}
	String nameFullPingyin = "";
	String nameSimplePingyin = "";
	if (StringUtils.isNotBlank(name)) { // 用户名称转拼音
	    nameFullPingyin = PinyinUtil.ToPinyin(name);
	    nameSimplePingyin = PinyinUtil.ToFirstChar(name);
	}
	// A blank manager is stored as "".
	hrmUser.setManagerId(StringUtils.defaultIfBlank(managerId, ""));
	hrmUser.setGender(gender);
	hrmUser.setUserName(name);
	hrmUser.setPosition(position);
	hrmUser.setShoworder(showorder);
	hrmUser.setStatus(1);
	hrmUser.setBaseUserId(baseUserId);
	hrmUser.setNameFullPingyin(nameFullPingyin);
	hrmUser.setNameSimplePingyin(nameSimplePingyin);
	hrmUserDao.update(hrmUser);
	
	// When no base user is cached, an update is tried first, and a row is saved only when the
	// update touched no rows.
	SysBaseUserEntity user = BaseUserCacheUtil.getBaseUserCache(baseUserId, true);
	if (user == null) {
	    user = new SysBaseUserEntity();
	    user.setId(baseUserId); // 固定的id
	    user.setStatus(1);
	    user.setTenantId("1");
	    user.setUserName(name);
	    user.setIssysadmin(0);
	    user.setGender(gender);
	    user.setUserType(1); // 人员类型
	    if (StringUtils.isNotBlank(name)) {
		user.setNameFullPingyin(nameFullPingyin);
		user.setNameSimplePingyin(nameSimplePingyin);
	    }
	    int count = baseUserService.update(user, null, "1", false); // 先更新，看是否存在这条数据
	    if (count < 1) {
		baseUserService.save(user, null, "1");
	    }
	} else {
	    boolean isNameSame = StringUtils.defaultIfBlank(user.getUserName(), "")
						   .equals(StringUtils.defaultIfBlank(name, ""));
	    // The cached base user is rewritten only when its name changed or its status is not 1. The
	    // final flag is true when it has no server base user id or when the name changed.
	    if (!isNameSame || user.getStatus() != 1) {
		user.setStatus(1);
		user.setUserName(name);
		user.setUserType(1);
		baseUserService.update(user, null, this.tenantId,
			        (StringUtils.isBlank(user.getServerBaseUserId())
					||!isNameSame));
	    }
	}
	userEditCount++;
	// Logs the edit with the raw OA node serialized as JSON as the request payload.
	ManageLogEntity manageLog = new ManageLogEntity(baseUser.getId(), baseUser.getUserName(),
			baseUser.getHrmUserId(), baseUser.getHrmUserName(), 2,
			21, 216, hrmUser.getUserName() + "(" + hrmUser.getUserId() + ")人员信息修改",
			"POST", new ObjectMapper().writeValueAsString(userNode), this.ip, this.tenantId);
	LogUtils.doManageLog(manageLog);
	return R.ok();
    }
    
    /**
     * Creates the local records for a user first seen in the OA tree: it reuses or creates the
     * base user, then saves an HRM user whose id, user id and base user id all equal the OA
     * base_user_id, and then saves one account row linking that user to the external system. A
     * later getUserCacheById on the same OA id therefore finds this user.
     */
    private R createHrmUser2DbService(JsonNode userNode, Long deptid) throws Exception {
	String managerId = HttpClientUtils.getStr(userNode, "manager_id");
	String baseUserId = HttpClientUtils.getStr(userNode, "base_user_id"); // userid
	String genderstr = HttpClientUtils.getStr(userNode, "gender");
	String name = HttpClientUtils.getStr(userNode, "name");
	String position = HttpClientUtils.getStr(userNode, "position");
	String showorderstr = HttpClientUtils.getStr(userNode, "showorder");
	Double showorder = 0.0;
	try {
	    showorder = Double.valueOf(showorderstr);
	} catch (Exception e) {
	}
	int gender = 1; // 1男，2女
	try {
	    gender = Integer.valueOf(genderstr);
	} catch (Exception e) {
	}
	String nameFullPingyin = "";
	String nameSimplePingyin = "";
	if (StringUtils.isNotBlank(name)) { // 用户名称转拼音
	    nameFullPingyin = PinyinUtil.ToPinyin(name);
	    nameSimplePingyin = PinyinUtil.ToFirstChar(name);
	}
	SysBaseUserEntity user = BaseUserCacheUtil.getBaseUserCache(baseUserId, true);
	// The old name is captured before setUserName overwrites it, so the name comparison below sees
	// the stored value.
	String oldName = user == null ? null : user.getUserName();
	boolean isnew = false;
	if (user == null) {
	    user = new SysBaseUserEntity();
	    isnew = true;
	}
	user.setUserType(1); // 人员类型
	user.setGender(gender);
	user.setUserName(name);
	user.setNameFullPingyin(nameFullPingyin);
	user.setNameSimplePingyin(nameSimplePingyin);
	user.setId(baseUserId);
	user.setTenantId("1");
	user.setStatus(1);
	user.setIssysadmin(0);
	// An existing base user is updated, and the final flag is true when it has no server base user
	// id or when its name changed. A new base user is saved.
	if (!isnew) {
	    boolean isNameSame = StringUtils.defaultIfBlank(oldName, "")
						   .equals(StringUtils.defaultIfBlank(user.getUserName(), ""));
	    baseUserService.update(user, null, this.tenantId,StringUtils.isBlank(user.getServerBaseUserId())||!isNameSame);
	} else {
	    baseUserService.save(user, null, this.tenantId);
	}
	HrmUserEntity hrmUser = new HrmUserEntity();
	hrmUser.setManagerId(managerId);
	hrmUser.setGender(gender);
	hrmUser.setUserName(name);
	hrmUser.setPosition(position);
	hrmUser.setShoworder(showorder);
	hrmUser.setStatus(1);
	hrmUser.setBaseUserId(baseUserId);
	hrmUser.setNameFullPingyin(nameFullPingyin);
	hrmUser.setNameSimplePingyin(nameSimplePingyin);
	hrmUser.setTenantId("1");
	hrmUser.setBaseUserId(baseUserId);
	hrmUser.setId(baseUserId);
	hrmUser.setUserId(baseUserId);
	hrmUserDao.save(hrmUser);
	// 新人才插入的人员账号记录
	HrmUserAccountEntity account = new HrmUserAccountEntity();
	account.setId(IdUtils.getUuidByJdk());
	account.setHrmUserId(baseUserId);
	account.setOutsysId(this.outsysInfo.getId());
	account.setOutsysUserId(baseUserId);
	account.setOutsysUserName(name);
	account.setTenantId(this.tenantId);
	List<HrmUserAccountEntity> accountList = new ArrayList<HrmUserAccountEntity>();
	accountList.add(account);
	hrmUserSyncService.batchSaveUserCount(accountList);
	
	userAddCount++;
	// Logs the creation with the raw OA node serialized as JSON as the request payload.
	ManageLogEntity manageLog = new ManageLogEntity(baseUser.getId(), baseUser.getUserName(), baseUser.getId(),
			baseUser.getUserName(), 2, 21, 215,
			hrmUser.getUserName() + "(" + hrmUser.getUserId() + ")", "POST",
			new ObjectMapper().writeValueAsString(userNode), this.ip, baseUser.getTenantId());
	LogUtils.doManageLog(manageLog);
	return R.ok();
    }
    
    /**
     * Builds the HTML summary from the counters and list sizes. The user removal is labelled 删除
     * when userDelType is 2 and 禁用 otherwise. Failure maps are appended in their toString form,
     * with department failures first.
     */
    private String getEndTipTxt() {
	String errmsg = "同步完成。<p style='text-align:left;margin-top:10px;'>OA同步部门(共<span style='font-weight: bold;'> "
					+ totalOaDeptCount + " </span>条数据)：<br />新建<span style='font-weight: bold;'> "
					+ deptAddCount + " </span>条，修改<span style='font-weight: bold;'> " + deptEditCount
					+ " </span>条，失败：<span style='color:red;font-weight: bold;'> " + deptFailData.size()
					+ " </span>条。<br>本地删除<span style='font-weight: bold;'> " + deptDelList.size()
					+ " </span>条。</p>"
					+ "<p style='text-align:left'>OA同步人员(共<span style='font-weight: bold;'> "
					+ totalOaUserCount + " </span>条数据)：<br />新建<span style='font-weight: bold;'> "
					+ userAddCount + " </span>条，修改<span style='font-weight: bold;'> " + userEditCount
					+ " </span>条，修正主次账号<span style='font-weight: bold;'> " + editManageOrAccountCount
					+ " </span>条，失败：<span style='color:red;font-weight: bold;'> " + userFailData.size()
					+ " </span>条。<br>本地"
					+ (userDelType != null && userDelType == 2 ? "删除" : "禁用")
					+ "<span style='font-weight: bold;'> " + userDelList.size() + " </span>条。</p>";
	
	if (deptFailData.size() > 0) {
	    errmsg += "失败详情：" + deptFailData;
	}
	if (userFailData.size() > 0) {
	    errmsg += "失败详情：" + userFailData;
	}
	return errmsg;
    }
    
    /**
     * Records one user failure as an id, name and errmsg map for the summary.
     */
    public void addUserFailRecord(String id, String name, String errmsg) {
	Map<String, Object> failRecord = new HashMap<String, Object>();
	failRecord.put("id", id);
	failRecord.put("name", name);
	failRecord.put("errmsg", errmsg);
	userFailData.add(failRecord);
    }
    
    /**
     * Records one department failure as an id, name and errmsg map for the summary.
     */
    public void addDeptFailRecord(String id, String name, String errmsg) {
	Map<String, Object> failRecord = new HashMap<String, Object>();
	failRecord.put("id", id);
	failRecord.put("name", name);
	failRecord.put("errmsg", errmsg);
	deptFailData.add(failRecord);
    }
    
    /**
     * 记录同步日志
     */
    private boolean doManageLogStart(JobExecutionContext context, boolean isFillData) {
	// For a scheduled run, the tenant and a synthetic operator with id "-1" are set first, because
	// the start log reads baseUser. The sync settings are loaded afterward, so the configuration
	// in this start log does not contain them yet.
	TaskEntity taskEntity = null;
	if (!isFillData) {
	    taskEntity = (TaskEntity) context.getMergedJobDataMap().get("emobile_job_data");
	    this.tenantId = taskEntity.getTenantId();
	    baseUser = new SysBaseUserEntity();
	    baseUser.setId("-1");
	    baseUser.setUserName("sysadmin(定时任务助手)");
	    baseUser.setTenantId(this.tenantId);
	}
	ManageLogEntity manageLog = new ManageLogEntity(baseUser.getId(), baseUser.getUserName(),
			baseUser.getHrmUserId(), baseUser.getHrmUserName(), 2,
			21, 2126, "开始通讯录数据同步", "POST", this.getConfig().toString(),
			this.ip, baseUser.getTenantId());
	LogUtils.doManageLog(manageLog);
	if (!isFillData) {
	    // Missing or unreadable settings end the run here with -1 progress and an end log. execute
	    // then returns before any tenant check.
	    boolean issuccess = autoFillTaskData(taskEntity, this.tenantId);
	    if (!issuccess) {
		this.recordProgress(-1, "同步配置信息不存在或已删除");
		doManageLogEnd("同步配置信息不存在或已删除");
		return false;
	    }
	}
	return true;
    }
    
    /**
     * Writes the end log entry with the given text and the current configuration.
     */
    private void doManageLogEnd(String errmsg) {
	ManageLogEntity manageLog = new ManageLogEntity(baseUser.getId(), baseUser.getUserName(),
			baseUser.getHrmUserId(), baseUser.getHrmUserName(), 2,
			21, 2126, "同步结束，" + errmsg, "POST", this.getConfig().toString(),
			this.ip, baseUser.getTenantId());
	LogUtils.doManageLog(manageLog);
    }
    
    /**
     * Gathers the sync settings, tenant, operator and ip for the start and end logs. outsysInfo
     * and baseUser are turned into strings through ObjectUtils.toString.
     */
    private Map<String, Object> getConfig() {
	Map<String, Object> dataMap = new HashMap<String, Object>();
	dataMap.put("outsysInfo", ObjectUtils.toString(this.outsysInfo));
	dataMap.put("rootDeptId", this.rootDeptId);
	dataMap.put("baseidType", this.baseidType);
	dataMap.put("useridField", this.useridField);
	dataMap.put("matchUserField", this.matchUserField);
	dataMap.put("matchoutsysfield", this.matchoutsysfield);
	dataMap.put("userDelType", this.userDelType);
	dataMap.put("isalluser", this.isalluser);
	dataMap.put("isexternal", this.isexternal);
	dataMap.put("deptSyncType", this.deptSyncType);
	dataMap.put("tenantId", this.tenantId);
	dataMap.put("baseUser", ObjectUtils.toString(baseUser));
	dataMap.put("ip", this.ip);
	return dataMap;
    }
    
    /**
     * 记录进度
     */
    private void recordProgress(double percent, String errmsg) {
	// Scheduled runs publish only failures (-1) and completion (100) to the progress cache,
	// because 1 to 99 is skipped unless the run was started by hand. endErrmsg and endProgress are
	// always updated so that the finally block can see the last stage reached.
	if ((this.isFillData || percent < 1 || percent > 99)) {
	    Map<String, Object> progress = new HashMap<String, Object>();
	    progress.put("progress", percent);
	    progress.put("errmsg", errmsg);
	    AuthCacheUtils.makeSyncProgressCache(this.tenantId, progress);
	}
	endErrmsg = errmsg;
	endProgress = percent;
    }
    
    /**
     * Fills the sync settings from the sync set linked to the task id. It returns false when no
     * set exists or when any lookup throws, and in both cases the run stops.
     */
    public boolean autoFillTaskData(TaskEntity taskEntity, String tenantId) {
	try {
	    HrmUserSyncSetEntity syncSet = hrmUserSyncService.getSyncSetByTaskId(taskEntity.getId());
	    // 同步信息不存在，不执行定时任务
	    if (syncSet == null) {
		log.info("定时同步任务执行时，任务关联的同步设置不存在，定时任务本次结束.task id ： " + taskEntity.getId());
		return false;
	    } else {
		this.outsysInfo = this.outsysInfoService.queryObject(syncSet.getOutsysId());
		// rootDeptId is set only when the stored value is all digits, and otherwise keeps its
		// current value.
		if (StringUtils.isNotBlank(syncSet.getRootDeptId()) && RegexUtil.isDigits(syncSet.getRootDeptId())) {
		    this.rootDeptId = Long.parseLong(syncSet.getRootDeptId());
		}
		this.baseidType = syncSet.getBaseidType();
		this.useridField = syncSet.getUseridField();
		this.matchUserField = syncSet.getMatchUserField();
		this.matchoutsysfield = syncSet.getMatchOutsysField();
		this.userDelType = syncSet.getUserDelType();
		this.isalluser = syncSet.getIsalluser();
		this.isexternal = syncSet.getIsexternal();
		this.deptSyncType = syncSet.getDeptSyncType();
		return true;
	    }
	} catch (Exception e) {
	    log.info("定时同步任务执行时，任务关联的同步设置 查询相关数据错误 ： ", e);
	    return false;
	}
    }
    
    /** 根据OA数据构建默认租户人员数据 */
    public DefaultTenantHrmUserVo createDefaultTenantHrmUserVoByOaJson(JsonNode json, String userOpenid)
		throws Exception {
	// Maps one flat OA user node to the default-tenant user object used by
	// updateDefaultTenantHrmUser2DbService.
	DefaultTenantHrmUserVo defaultTenantHrmUserVo = new DefaultTenantHrmUserVo();
	defaultTenantHrmUserVo.setName(HttpClientUtils.getStr(json, "Name"));
	defaultTenantHrmUserVo.setMobile(HttpClientUtils.getStr(json, "mobile"));
	defaultTenantHrmUserVo.setLoginid(HttpClientUtils.getStr(json, "loginid"));
	String seclevel = HttpClientUtils.getStr(json, "seclevel");
	if (StringUtils.isNotBlank(seclevel) && RegexUtil.isNumeric(seclevel)) {
	    defaultTenantHrmUserVo.setSeclevel(Integer.parseInt(seclevel));
	}
	String companyOpenId = HttpClientUtils.getStr(json, "SubCompanyID");
	defaultTenantHrmUserVo.setCompany_id(companyOpenId);
	int gender = 0;
	// A numeric sex is converted: 0 becomes 1 and 1 becomes 2, and other numbers are kept. A
	// non-numeric value leaves gender at 0.
	if (HttpClientUtils.getStr(json, "sex") != null
			&& RegexUtil.isNumeric(HttpClientUtils.getStr(json, "sex"))) {
	    gender = Integer.parseInt(HttpClientUtils.getStr(json, "sex"));
	    // 性别转换逻辑
	    if (gender == 0) {
		gender = 1;
	    } else if (gender == 1) {
		gender = 2;
	    }
	}
	defaultTenantHrmUserVo.setManager_id(HttpClientUtils.getStr(json, "managerID"));
	defaultTenantHrmUserVo.setIdcard(HttpClientUtils.getStr(json, "certificatenum"));
	defaultTenantHrmUserVo.setWorkcode(HttpClientUtils.getStr(json, "workcode"));
	defaultTenantHrmUserVo.setGender(gender);
	defaultTenantHrmUserVo.setAvatar_mediaid(HttpClientUtils.getStr(json, "HeaderURL"));
	defaultTenantHrmUserVo.setEmail(HttpClientUtils.getStr(json, "email"));
	defaultTenantHrmUserVo.setOtherphone(HttpClientUtils.getStr(json, "mobilecall"));
	defaultTenantHrmUserVo.setUserid(userOpenid);
	// A status above 3 gives enable 3, and any other value gives 1. For example, 5 gives 3 and 2
	// gives 1.
	int status = HttpClientUtils.getInt(json, "status");
	if (status > 3) {
	    defaultTenantHrmUserVo.setEnable(3);
	} else {
	    defaultTenantHrmUserVo.setEnable(1);
	}
	defaultTenantHrmUserVo.setPosition(HttpClientUtils.getStr(json, "title"));
	defaultTenantHrmUserVo.setTelephone(HttpClientUtils.getStr(json, "tel"));
	// The order array holds the showorder value when it is numeric and is empty otherwise.
	List<Double> orders = new ArrayList<Double>();
	if (HttpClientUtils.getStr(json, "showorder") != null
			&& RegexUtil.isNumeric(HttpClientUtils.getStr(json, "showorder"))) {
	    orders.add(Double.parseDouble(HttpClientUtils.getStr(json, "showorder")));
	}
	defaultTenantHrmUserVo.setOrder(orders.toArray(new Double[orders.size()]));
	// A non-blank mainid marks the user as a sub-account.
	String mainid = HttpClientUtils.getStr(json, "mainid");
	if (StringUtils.isNotBlank(mainid)) {
	    defaultTenantHrmUserVo.setIsSub(true);
	} else {
	    defaultTenantHrmUserVo.setIsSub(false);
	}
	return defaultTenantHrmUserVo;
    }
    
}
