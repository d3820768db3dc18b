/*
 * Copies one tenant's organisation from an external OA system into the local HRM tables: companies
 * and departments first, then users, then the links, managers and main accounts between them.
 * Quartz calls execute with job data, or a caller builds the task with the full constructor and
 * calls run. execute loads the settings and marks the tenant as syncing under a static lock. It
 * then fetches OA companies and departments, groups them by effective parent and walks them
 * depth-first with dealChildDeptDataByParentId. Next it fetches OA users and sends each one to
 * dealOaUserForUpdate or dealOaUserForCreate, then disables or deletes local users OA no longer
 * lists, rewrites link records and deletes unmatched departments. Instance fields carry the state
 * between steps in this order: oaDeptIdSet, existDeptOaId2Dept, the counters and failData.
 * recordProgress keeps the last percent, and the finally block uses it to choose between a summary
 * log and an error log.
 */
package com.zalmevel.emobile.module.hrm.scheduling;

import com.fasterxml.jackson.databind.JsonNode;
import com.zalmevel.emobile.api.constant.DataValueConsts;
import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.common.util.RegexUtil;
import com.zalmevel.emobile.core.context.SpringApplicationContext;
import com.zalmevel.emobile.core.exception.EMException;
import com.zalmevel.emobile.core.util.BaseSettingUtils;
import com.zalmevel.emobile.core.util.BaseUserCacheUtil;
import com.zalmevel.emobile.core.util.EhcacheDataCache;
import com.zalmevel.emobile.core.util.HrmCacheUtil;
import com.zalmevel.emobile.core.util.HrmClientSettingUtil;
import com.zalmevel.emobile.core.util.HrmIdConvertUtils;
import com.zalmevel.emobile.core.util.LangCacheUtil;
import com.zalmevel.emobile.core.util.TenantCacheUtil;
import com.zalmevel.emobile.core.util.VersionUtil;
import com.zalmevel.emobile.core.util.cache.AuthCacheUtils;
import com.zalmevel.emobile.module.hrm.dao.HrmDeptDao;
import com.zalmevel.emobile.module.hrm.dao.HrmUserAttrDao;
import com.zalmevel.emobile.module.hrm.dao.HrmUserDao;
import com.zalmevel.emobile.module.hrm.entity.HrmDeptEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmUserAccountEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmUserAttrEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmUserEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmUserSyncCondEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmUserSyncSetEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmUserSyncStateEntity;
import com.zalmevel.emobile.module.hrm.service.HrmDeptService;
import com.zalmevel.emobile.module.hrm.service.HrmUserService;
import com.zalmevel.emobile.module.hrm.service.HrmUserSyncService;
import com.zalmevel.emobile.module.hrm.vo.AttrVo;
import com.zalmevel.emobile.module.hrm.vo.DefaultTenantHrmUserVo;
import com.zalmevel.emobile.module.hrm.vo.HrmDeptVo;
import com.zalmevel.emobile.module.integrate.entity.IntegrateOutsysInfoEntity;
import com.zalmevel.emobile.module.integrate.service.IntegrateOutsysInfoService;
import com.zalmevel.emobile.module.log.entity.ManageLogEntity;
import com.zalmevel.emobile.module.log.util.LogUtils;
import com.zalmevel.emobile.module.msg.service.MsgGroupDeptService;
import com.zalmevel.emobile.module.setting.entity.SettingHrmDataInterfaceEntity;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.entity.SysLangBaseEntity;
import com.zalmevel.emobile.module.sys.entity.SysTenantEntity;
import com.zalmevel.emobile.module.sys.service.SysLangDataService;
import com.zalmevel.emobile.module.sys.vo.SysLangDataVo;
import com.zalmevel.emobile.plugin.httpclient.HttpClientUtils;
import com.zalmevel.emobile.plugin.quartz.entity.TaskEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

//禁止同一个任务并发执行
@DisallowConcurrentExecution
public class HrmSyncTask implements Job, Runnable {

	/**
	 * Cached answer of judgeMulLangBase; null until its first call, then fixed for the life of
	 * this task instance.
	 */
	private Boolean isMulLangBase;

	/**
	 * Count of department nodes handled by the recursion; a double so the progress division keeps
	 * its fraction.
	 */
	private double departmentDealCount = 0;

	// 对同一个同步任务，加的线程锁
	private static final Object lock = new Object();

	/**
	 * Each new instance fetches these beans from the Spring context in its field initialisers, so
	 * the context has to be up before a task is constructed.
	 */
	public HrmUserSyncService hrmUserSyncService = SpringApplicationContext
			.getBean(HrmUserSyncService.class);
	public HrmDeptDao hrmDeptDao = SpringApplicationContext.getBean(HrmDeptDao.class);
	public HrmUserDao hrmUserDao = SpringApplicationContext.getBean(HrmUserDao.class);
	public HrmDeptService hrmDeptService = SpringApplicationContext.getBean(HrmDeptService.class);
	public HrmUserService hrmUserService = SpringApplicationContext.getBean(HrmUserService.class);
	public IntegrateOutsysInfoService outsysInfoService = SpringApplicationContext
			.getBean(IntegrateOutsysInfoService.class);
	public SysLangDataService langDataService = SpringApplicationContext
			.getBean(SysLangDataService.class);
	public MsgGroupDeptService msgGroupDeptService = SpringApplicationContext.getBean(MsgGroupDeptService.class);

	/**
	 * Used by isUserAttrsModified's caller path only indirectly; execute reads tenant attribute
	 * definitions from it to decide whether to ask OA for custom fields.
	 */
	private HrmUserAttrDao hrmAttrDao = SpringApplicationContext.getBean(HrmUserAttrDao.class);
	/**
	 * Drives the single manual transaction around the link-record rewrite in execute.
	 */
	private PlatformTransactionManager transactionManager = SpringApplicationContext.getBean(PlatformTransactionManager.class);

	public Logger log = LoggerFactory.getLogger(HrmSyncTask.class);
	/**
	 * 是否手动执行
	 */
	public boolean isFillData = false;
	// 以下信息为任务执行必须信息字段
	public IntegrateOutsysInfoEntity outsysInfo;
	/**
	 * Starts as every HRM id linked to this system; ids are removed as OA users match them, so
	 * what remains after the user loops is the set to disable or delete.
	 */
	private List<String> hasSyncUserIdList = new ArrayList<String>();
	/**
	 * HRM ids already linked to some OA user; dealOaUserForCreate checks it so one local user is
	 * never matched to two OA users in one run.
	 */
	private Set<String> hasRelateHrmUserIdList = new HashSet<String>();
	/**
	 * Old and new parent departments of any department whose parent changed; handed to
	 * msgGroupDeptService.hrmDeptUpdateBatch near the end.
	 */
	private List<HrmDeptEntity> groupDeptList = new ArrayList<>();
	/**
	 * Local department openid under which OA top-level nodes are placed; when null, execute sets
	 * it to 1 and drops OA's single top node.
	 */
	public Long rootDeptId;
	/**
	 * Passed unchanged to createDefaultTenantHrmUser2DbService when a user is created.
	 */
	public Integer baseidType;
	/**
	 * useridField 同步OA的人员那个字段 1 id 2 loginid 3 mobile 4 workcode
	 */
	public Integer useridField;
	/**
	 * Local field used by isExistUserBySycnField, paired with the OA value picked by
	 * matchoutsysfield.
	 */
	public Integer matchUserField;
	/**
	 * 对应OA的那个字段 1 id 2 loginid 3 mobile 4 email
	 */
	public Integer matchoutsysfield;
	/**
	 * 删除成员类型 1 禁用 2 删除
	 */
	public Integer userDelType;
	/**
	 * 是否同步所有启用、禁用、封存账户： 0 否 1 是<br>
	 * 是否同步停用、封存账户 0 否 1 是
	 */
	public Integer isalluser;
	/**
	 * 是否同步外部人员 0 否 1 是
	 */
	public Integer isexternal;

	/**
	 * deptSyncType : 同步部门设置： 1 基于匹配的公司和部门同步 3 代表基于人员更新部门,此种方式不同步部门
	 */
	public Integer deptSyncType;

	/**
	 * Overwritten by the full constructor or, for scheduled runs, by doManageLogStart from the job
	 * data.
	 */
	public String tenantId = "1";
	public String ip = "127.0.0.1";
	/**
	 * Operator written into every log entry and passed to the HRM services; a manual run must
	 * supply it, since doManageLogStart reads its getters before anything else.
	 */
	public SysBaseUserEntity baseUser;
	public List<HrmUserSyncCondEntity> syncCondList;

	/**
	 * One map per skipped or failed user with keys id, name and errmsg; its size feeds the summary
	 * and its contents are appended to it.
	 */
	public List<Map<String, Object>> failData = new ArrayList<Map<String, Object>>();

	// 表示OA的部门ID和本地部门的对应关系
	public Map<String, HrmDeptEntity> existDeptOaId2Dept = new HashMap<String, HrmDeptEntity>();

	/**
	 * Local department data ids linked to this system, filled by getHasSyncDeptOaId2Dept; the
	 * recursion removes each one it meets, and the leftovers are deleted in the department
	 * clean-up step.
	 */
	public List<String> existHasSyncDeptDataIdList = new ArrayList<String>();
	/**
	 * 存储所有OAJson的部门数据 key 父ID value 子部门数据
	 */
	public Map<String, List<Map<String, Object>>> oaParentId2ChildDeptList = new HashMap<String, List<Map<String, Object>>>();

	/**
	 * 某个OA部门的上级、父级或公司ID,不存在OaDeptIdList中,被认为是顶级部门
	 */
	public List<Map<String, Object>> oaRootDepts;
	/**
	 * Prefixed ids of every fetched OA node, "fb_" for companies and "bm_" for departments; a
	 * parent id outside this set marks a node as top-level.
	 */
	public Set<String> oaDeptIdSet = new HashSet<String>();
	// 采用JSON类型存储OA系统人员
	public JsonNode oaUsers = null;

	/**
	 * Summary counters, read only by getEndTipTxt.
	 */
	private int totalOaDeptCount = 0;
	private int deptAddCount = 0;
	private int deptEditCount = 0;
	private int deptRelateCount = 0;

	private int userAddCount = 0;
	private int userEditCount = 0;

	private int userRelateCount = 0;
	/**
	 * Incremented for every user whose manager or main account is rewritten in
	 * updateManagerUserOrMainAccountData, main and sub accounts alike.
	 */
	private int editManageOrAccountCount = 0; // 修正上级和主账号数据条数
	private int editSubAccountCount = 0; // 修正次账号数据条数
	public List<HrmUserAccountEntity> countRecordList = new ArrayList<>(); // 需要插入同步记录表的信息，OA
	public List<String> countRecordHrmUserIdList = new ArrayList<>(); // 同步数据中参数OA的HRm对应的id，同步关联关系处理时用
	/**
	 * Message of the last recordProgress call, written to the end log when the run stops before 95
	 * percent.
	 */
	private String endErrmsg = "";
	/**
	 * Last percent and message from recordProgress. The finally block decides from endProgress
	 * whether to write the summary.
	 */
	private double endProgress = 0;

	/**
	 * Used by Quartz; isFillData stays false, so execute takes tenant, operator and settings from
	 * the job data.
	 */
	public HrmSyncTask() {

	}

	/**
	 * Manual run: every setting comes in here and isFillData is set true, so doManageLogStart
	 * skips the job data and recordProgress caches every step.
	 */
	public HrmSyncTask(IntegrateOutsysInfoEntity outsysInfo, Long rootDeptId, Integer baseidType, Integer useridField,
			Integer matchUserField, Integer matchoutsysfield, Integer userDelType, Integer isalluser, Integer isexternal,
			Integer deptSyncType, List<HrmUserSyncCondEntity> syncCondList, String tenantId, SysBaseUserEntity baseUser,
			String ip) {
		super();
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
		this.syncCondList = syncCondList;
		this.tenantId = tenantId;
		this.baseUser = baseUser;
		this.ip = ip;
		this.isFillData = true;
	}

	/**
	 * Lets a manual task run on its own thread; the null context is only read when isFillData is
	 * false, which the full constructor rules out.
	 */
	@Override
	public void run() {
		try {
			this.execute(null);
		} catch (JobExecutionException e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Runs the whole sync; its inner early returns still pass through the finally block that
	 * writes the end log and releases the sync state.
	 */
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		log.info("开始同步企业：" + tenantId + " ,通讯录数据，通过手动点击按钮执行：" + isFillData);
		// For scheduled runs this reads tenantId, the operator and all settings from the job data,
		// so it has to come before anything else uses them. Without settings the run ends here.
		if (!doManageLogStart(context, isFillData)) {
			return;
		}
		// From here on, endProgress decides in the finally block which end log is written.
		this.recordProgress(1, "初始化同步设置");
		// Set once this run has marked the tenant's sync as running (state 2).
		boolean isSyncStateSet = false;
		// Outer try whose finally writes the closing log and, if this run claimed it, sets sync
		// state 3.
		try {
			try {
				// A missing or unreadable tenant stops the run before the sync state is touched,
				// so isSyncStateSet stays false.
				SysTenantEntity tenant = TenantCacheUtil.getTenantCache(tenantId, true);
				if (null == tenant) {
					this.recordProgress(-1, "企业数据不存在或已删除");
					return;
				}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				this.recordProgress(-1, "企业数据异常");
				return;
			}

			// The lock is static, so the read and write of the state row happen one run at a time
			// across every task instance in this JVM; two runs cannot both read a non-2 state and
			// both go on.
			synchronized (lock) {
				try {
					Integer syncState = hrmUserSyncService.getHrmSyncStateByTenantId(tenantId);
					if (syncState != null && syncState == 2) {
						this.recordProgress(-1, "存在同步任务，本次任务终止");
						log.error("Having the same task, terminating the task.");
						return;
					}
					// State 1 is flipped to 2 in place; any other value, null included, leads to
					// inserting a new row with status 2.
					if (syncState != null && syncState == 1) {
						hrmUserSyncService.updateSyncState(tenantId, 2);
					} else {
						HrmUserSyncStateEntity syncStateEntity = new HrmUserSyncStateEntity();
						syncStateEntity.setStatus(2);
						syncStateEntity.setTenantId(tenantId);
						hrmUserSyncService.insertSyncState(syncStateEntity);
					}
					isSyncStateSet = true;
				} catch (Exception e) {
					log.error("同步状态矫正错误", e);
					this.recordProgress(-1, "同步状态矫正错误");
					return;
				}
			}

			try {
				this.recordProgress(2, "准备分部数据");
				List<Map<String, Object>> oaDeptEntityList = new ArrayList<Map<String, Object>>();

				// Both filters stay empty, so the empty-body branch below is not taken and the
				// full company list is fetched.
				StringBuffer condsubids = new StringBuffer("");
				StringBuffer conddeptids = new StringBuffer("");
				List<Map<String, Object>> condList = new ArrayList<Map<String, Object>>();
				// Only type 1 fetches companies and departments; with type 3 the list stays empty
				// and no department is created, updated or deleted.
				if (deptSyncType == 1) {
					// 第1步 获取OA中的所有分部数据
					if (condsubids.length() < 1 && conddeptids.length() > 0) {
					} else {
						JsonNode oaCompanys = this.outsysInfoService.getCompanyListFromInterface(outsysInfo,
								condsubids.toString());
						// The reply must carry a "data" array; otherwise its errmsg, or a default
						// text, becomes the failure message.
						if (oaCompanys == null || !oaCompanys.has("data") || !oaCompanys.get("data").isArray()) {
							this.recordProgress(-1, StringUtils.defaultIfBlank(
									HttpClientUtils.getStr(oaCompanys, "errmsg"), "获取oa分部数据返回空"));
							return;
						}
						// Companies get "fb_" on both their own and parent ids, departments "bm_",
						// so a company and a department with the same OA number never collide;
						// company 5 with parent 1 becomes "fb_5" under "fb_1".
						for (JsonNode json : oaCompanys.get("data")) {
							Map<String, Object> oaCompany = new HashMap<String, Object>();
							oaCompany.put("ID", "fb_" + HttpClientUtils.getStr(json, "ID"));
							oaCompany.put("Name", HttpClientUtils.getStr(json, "Name"));
							oaCompany.put("ParentId_Company", "fb_" + HttpClientUtils.getStr(json, "supSubCompanyID"));
							// A blank showorder falls back to DataValueConsts.HRM_DATA_SORT as
							// text, which later code parses as a double.
							oaCompany.put("showorder", StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "showorder"),
									DataValueConsts.HRM_DATA_SORT + ""));
							oaCompany.put("type", "1");
							oaCompany.put("lang_data", json.get("lang_data"));
							oaDeptIdSet.add(ObjectUtils.toString(oaCompany.get("ID")));
							oaDeptEntityList.add(oaCompany);
						}
					}
					// 第2步 获取OA中的所有部门数据
					this.recordProgress(4, "准备部门数据");
					JsonNode oaDepartments = this.outsysInfoService.getDepartmentListFromInterface(outsysInfo,
							condsubids.toString(), conddeptids.toString());
					if (oaDepartments == null || !oaDepartments.has("data") || !oaDepartments.get("data").isArray()) {
						this.recordProgress(-1, StringUtils
								.defaultIfBlank(HttpClientUtils.getStr(oaDepartments, "errmsg"), "获取oa部门数据返回空"));
						return;
					}
					// Each department keeps two parent refs: its parent department ("bm_") and its
					// company ("fb_"); dealOaDept2ParentChildListMap picks one.
					for (JsonNode json : oaDepartments.get("data")) {
						Map<String, Object> oaDept = new HashMap<String, Object>();
						oaDept.put("ID", "bm_" + HttpClientUtils.getStr(json, "ID"));
						oaDept.put("Name", HttpClientUtils.getStr(json, "Name"));
						oaDept.put("ParentId_Department", "bm_" + HttpClientUtils.getStr(json, "supDepartmentID"));
						oaDept.put("ParentId_Company", "fb_" + HttpClientUtils.getStr(json, "SubCompanyID"));
						oaDept.put("showorder", StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "showorder"),
								DataValueConsts.HRM_DATA_SORT + ""));
						oaDept.put("type", "2");
						oaDept.put("lang_data", json.get("lang_data"));
						oaDeptIdSet.add(ObjectUtils.toString(oaDept.get("ID")));
						oaDeptEntityList.add(oaDept);
					}
					// With no companies and no departments the run stops here, before any local
					// change.
					if (oaDeptIdSet.size() < 1) {
						this.recordProgress(-1, "没有部门数据");
						return;
					}
				}
				this.recordProgress(6, "分析部门数据");
				// Total before the root is removed, so the summary's unchanged count uses every
				// fetched node.
				totalOaDeptCount = oaDeptEntityList.size();
				// 第3步 获取所有OA顶级部门
				this.oaRootDepts = getOaRootDepartmentIdList(oaDeptEntityList);
				// 第4部 OA 部门数据按照父ID分组
				dealOaDept2ParentChildListMap(oaDeptEntityList);
				// oa跟部门处理的开始部门json 只在未选择跟 且Oa只有一个根时生效
				Map<String, Object> currentJson = null;
				// With no root configured, local department 1 becomes the parent and OA must have
				// exactly one top-level node. That node is not created locally. The grouping above
				// already used the full oaDeptIdSet. Removing the root id now means its children
				// find no OA parent and are placed directly under department 1.
				if (rootDeptId == null) {
					rootDeptId = 1L;
					if (oaRootDepts == null || oaRootDepts.size() != 1) {
						this.recordProgress(-1, "未设置同步根部门时，将OA顶级部门同步为根部门，但OA部门列表中存在多个顶级部门");
						return;
					}
					Map<String, Object> oaRootDept = oaRootDepts.get(0);
					if (!oaDeptIdSet.contains(oaRootDept.get("ID"))) {
						this.recordProgress(-1, "OA部门列表中，部门组织结构数据不合法");
						return;
					}
					currentJson = oaRootDept;
					oaDeptIdSet.remove(oaRootDept.get("ID"));
				}
				this.recordProgress(10, "正在部门同步");
				
				// Also fills existDeptOaId2Dept and existHasSyncDeptDataIdList, whatever the
				// department type.
				Map<String, HrmDeptEntity> hasSyncDeptOaID2HrmDept = getHasSyncDeptOaId2Dept();
				// 2 根部门数据同步
				if (deptSyncType == 1) {
					// currentJson null starts from the whole root list; a set currentJson starts
					// from the children of OA's single root.
					dealChildDeptDataByParentId(currentJson, hasSyncDeptOaID2HrmDept);
				}
				this.recordProgress(20, "准备人员数据并同步");

				// 判断是否是多语言和自定义的字段数据
				int needMultilingual = 0;
				int needDefineField = 0;
				try {
					SettingHrmDataInterfaceEntity hrmDataInterface = HrmClientSettingUtil
							.getHrmDataInterface(tenantId);
					if (hrmDataInterface == null || !Integer.valueOf(2).equals(hrmDataInterface.getOrgSet())) {
						List<SysLangBaseEntity> langs = LangCacheUtil.getSysLangBaseCache(true);
						if (langs.size() > 1) {
							needMultilingual = 1;
						}
						List<HrmUserAttrEntity> attrEntities = hrmAttrDao.listAttrsByTenantId(tenantId);
						if (attrEntities != null && attrEntities.size() > 0) {
							needDefineField = 1;
						}
					}
				} catch (Exception e) {
					log.error("EMOBILE同步时，判断是否获取自定义字段和多语言来获取OA数据时异常：" + e.getMessage(), e);
				}
				// 4 OA用户数据同步
				oaUsers = outsysInfoService.getUserAllFromInterface(outsysInfo, condList, isalluser, isexternal,
						needMultilingual, needDefineField);
				// An empty OA user list stops the run before the clean-up step, so an empty reply
				// never disables or deletes every linked user.
				if (oaUsers == null || !oaUsers.has("data") || oaUsers.get("data").size() < 1) {
					this.recordProgress(-1, "获取oa人员数据为空,禁止同步");
					return;
				}
				// 此map key表示outsys ID ，value 表示与OA对应的HRM数据
				Map<String, HrmUserEntity> oaId2HrmUserMap = new HashMap<String, HrmUserEntity>();
				// Link rows from earlier runs; each row's HRM id is sorted by its cached status
				// before any OA user is handled.
				List<HrmUserAccountEntity> hasSyncAccountList = hrmUserSyncService
						.getHrmUserAccountByOutsysId(outsysInfo.getId(), tenantId);

				List<String> alreadySyncDeleteList = new ArrayList<String>();
				List<String> alreadySyncDisableList = new ArrayList<String>();
				if (hasSyncAccountList != null) {
					for (HrmUserAccountEntity t : hasSyncAccountList) {
						hasSyncUserIdList.add(t.getHrmUserId());
						hasRelateHrmUserIdList.add(t.getHrmUserId());
						HrmUserEntity hasSyncUser = HrmCacheUtil.getUserCacheById(t.getHrmUserId(), true);
						// A missing or status-3 user is left out of the map, so its OA record goes
						// through dealOaUserForCreate again; it is later taken off
						// hasSyncUserIdList and passed to offLine.
						if (hasSyncUser == null || hasSyncUser.getStatus() == 3) {
							alreadySyncDeleteList.add(t.getHrmUserId());
						} else if (hasSyncUser.getStatus() == 2) {
							alreadySyncDisableList.add(t.getHrmUserId());
							oaId2HrmUserMap.put(t.getOutsysUserId(), hasSyncUser);
						} else {
							oaId2HrmUserMap.put(t.getOutsysUserId(), hasSyncUser);
						}
					}
				}

				if (oaUsers.get("data") != null && oaUsers.get("data").isArray()) {
					double dealtUserCount = 0;
					Set<String> newOpenids = new HashSet<String>();
					for (JsonNode json : oaUsers.get("data")) {
						// A missing OA ID becomes "", which still works as a map key but matches
						// no linked user.
						String oaId = StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "ID"), "");
						String newOpenid = oaId;
						// useridField picks the OA field that becomes the local user id; 1 or any
						// other value keeps the OA ID.
						if (useridField == 2) { // 根据什么字段来生成OpenID
							newOpenid = HttpClientUtils.getStr(json, "loginid");
						} else if (useridField == 3) {
							newOpenid = HttpClientUtils.getStr(json, "mobile");
						} else if (useridField == 4) {
							newOpenid = HttpClientUtils.getStr(json, "workcode");
						}
						if (StringUtils.isBlank(newOpenid)) {
							addUserFailRecord(HttpClientUtils.getStr(json, "ID"),
									HttpClientUtils.getStr(json, "Name"), "新成员账号字段,设置值为空");
							continue;
						}
						// Set.add returns false for a repeat, so the first OA user with a given
						// value wins; a later user sharing the same mobile is recorded as a
						// failure and skipped.
						if (!newOpenids.add(newOpenid)) {
							addUserFailRecord(HttpClientUtils.getStr(json, "ID"), HttpClientUtils.getStr(json, "Name"),
									"新成员账号字段(" + newOpenid + "),设置值重复");
							continue;
						}

						HrmUserEntity hrmUser = oaId2HrmUserMap.get(oaId);
						if (hrmUser != null) {
							// Taking the id off hasSyncUserIdList marks this user as still present
							// in OA.
							hasSyncUserIdList.remove(hrmUser.getId());
							dealOaUserForUpdate(json, hrmUser, newOpenid);
						} else {
							dealOaUserForCreate(json, oaId2HrmUserMap, newOpenid);
						}

						dealtUserCount = dealtUserCount + 1;
						// Users fill 20 to 85 percent, and dealtUserCount is a double so the division
						// keeps its fraction. With 200 users, the 50th gives 20 + 50/200 × 65 =
						// 36.25.
						this.recordProgress(20 + (dealtUserCount / oaUsers.get("data").size()) * 65, "正在人员同步");
					}

					this.recordProgress(88, "正在次账号同步");
					// Sub accounts follow the main-user path but skip the duplicate-value check
					// and the progress updates.
					if (oaUsers.get("sub_data") != null && oaUsers.get("sub_data").isArray()) {
						for (JsonNode json : oaUsers.get("sub_data")) {
							String oaId = StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "ID"), "");
							String newOpenid = oaId;
							if (useridField == 2) {
								newOpenid = HttpClientUtils.getStr(json, "loginid");
							} else if (useridField == 3) {
								newOpenid = HttpClientUtils.getStr(json, "mobile");
							} else if (useridField == 4) {
								newOpenid = HttpClientUtils.getStr(json, "workcode");
							}
							if (StringUtils.isBlank(newOpenid)) {
								addUserFailRecord(HttpClientUtils.getStr(json, "ID"),
										HttpClientUtils.getStr(json, "Name"), "新成员账号字段,设置值为空");
								continue;
							}
							HrmUserEntity hrmUser = oaId2HrmUserMap.get(oaId);
							if (hrmUser != null) {
								hasSyncUserIdList.remove(hrmUser.getId());
								dealOaUserForUpdate(json, hrmUser, newOpenid);
							} else {
								dealOaUserForCreate(json, oaId2HrmUserMap, newOpenid);
							}

						}
					}
					this.recordProgress(90, "正在清理人员");
					// 5 删除本地人员
					if (hasSyncUserIdList.size() > 0) {
						// Users already deleted or missing locally are handed to offLine instead
						// of being deleted again.
						hasSyncUserIdList.removeAll(alreadySyncDeleteList);
						if (alreadySyncDeleteList.size() > 0) {
							// 将同步掉失效的人员，设置与同步系统状态
							this.hrmUserService.offLine(alreadySyncDeleteList);
						}
						if (userDelType != null && userDelType == 2) {
							// The threshold counts every unseen user, disabled ones included;
							// going over it returns with progress -1, so the finally block logs
							// the error instead of a summary.
							if (hasSyncUserIdList.size() > BaseSettingUtils.getEmobileUserDeleteLimit()) {
								this.recordProgress(-1, "同步终止：<br>人员删除数量[" + hasSyncUserIdList.size() + "]大于警示阀值["
										+ BaseSettingUtils.getEmobileUserDeleteLimit()
										+ "]删除被停止.<br>请确认：1、同步范围是否调整。<br>2、OA是否确认需要离职" + hasSyncUserIdList.size()
										+ "人。<br>如已确认,请修改： 系统管理-->属性设置-->系统配置数据-->OA同步到EM用户管理人员离职阀值,修改数值并保存后再次执行ecology同步！");
								return;
							}

							// Message-group data is removed first, keyed by base user ids
							// converted from the HRM ids.
							msgGroupDeptService
									.hrmUserDelete(HrmIdConvertUtils.batchUserId2BaseUserId(hasSyncUserIdList, true));
							hrmUserService.deleteBatchHrmUser2DbService(hasSyncUserIdList, baseUser, ip);

							// Disabled users that OA still lists were enabled again by the update, so
							// only those missing from OA are deleted.
							alreadySyncDisableList.retainAll(hasSyncUserIdList);
							hrmUserService.deleteBatchHrmUser2DbService(alreadySyncDisableList, baseUser, ip);
						} else {
							// Any setting other than 2, null included, sets status 2 on the unseen
							// users instead of deleting them.
							hrmUserService.setBatchStatus2DbService(hasSyncUserIdList, 2, baseUser, ip);
						}

					}

				}

				this.recordProgress(92, "正在同步记录");

				// 6 人员关联关系处理
				if (countRecordList.size() > 0) {
					// Deleting the old link records and saving the new ones is one transaction, so a
					// failed save keeps the old records.
					TransactionStatus tx = transactionManager.getTransaction(new DefaultTransactionDefinition());
					try {
						// Pages of 900 records; 1900 records give relatePageNum 2 and pages 0-900,
						// 900-1800 and, since the last pass sets end to the size, 1800-1900.
						int relatepageSize = 900;
						int relatePageNum = countRecordList.size() / relatepageSize;

						for (int i = 0; i <= relatePageNum; i++) {
							int start = relatepageSize * i;
							int end = relatepageSize * (i + 1);
							// Only the last pass uses the real size as its end; with exactly 1800
							// records that pass gets start 1800 and end 1800 and is skipped.
							if (i > relatePageNum - 1) {
								end = countRecordList.size();
							}
							if (start < end) {
								// 批量删除该同步系统下对应的hrmId 同步记录信息
								hrmUserSyncService.batchDeleteUserCountInSysInfo(outsysInfo.getId(),
										countRecordHrmUserIdList.subList(start, end), tenantId);
								hrmUserSyncService.batchSaveUserCount(countRecordList.subList(start, end));
							}
						}
						transactionManager.commit(tx);
					} catch (Exception e) {
						transactionManager.rollback(tx);
						log.error("Error in synchronizing OA record relate error,处理人员关联关系时错误", e);
					}
				}
				this.recordProgress(93, "正在清理部门");

				// Departments still on the list were linked locally but not met in this OA tree;
				// getRootDeptFromDeptDataIdList returns the openids that are deleted.
				if (deptSyncType == 1) {
					if (existHasSyncDeptDataIdList.size() > 0) {
						List<Long> deleteList = hrmDeptService.getRootDeptFromDeptDataIdList(existHasSyncDeptDataIdList,
								tenantId);
						for (Long deptOpenId : deleteList) {
							HrmDeptEntity dept = HrmCacheUtil.getDeptCacheByOpenId(deptOpenId, tenantId, true);
							hrmDeptService.deleteDept2DbService(dept, baseUser, ip, false);
							// Marks the cached entity as deleted after the service call.
							dept.setStatus(3);
						}
					}
				}
				// 7 修正数据，主账号和上下级
				this.recordProgress(95, "上下级和主次账号同步");
				// Runs after every user is in oaId2HrmUserMap, so a manager or main account
				// anywhere in the reply can be resolved to its local id.
				updateManagerUserOrMainAccountData(oaId2HrmUserMap);
				this.recordProgress(97, "通讯录同步完成，处理部门群");

				if (groupDeptList.size() > 0) {
					msgGroupDeptService.hrmDeptUpdateBatch(groupDeptList);
				}
				this.recordProgress(99, "统计同步结果");
				// Clears the operator's cached list versions so clients reload the changed
				// directory.
				VersionUtil.clearHrmListVersion(baseUser.getId(), tenantId);
				VersionUtil.clearMyHrmListVersion(baseUser.getId(), tenantId);
			} catch (Exception e) {
				log.error("Error in synchronizing OA Hrm and synchronous address error", e);
				this.recordProgress(-1, "同步出错,错误信息:" + e.getMessage());
			}

			// Reached when the body finishes or throws, not after its early returns; it reloads
			// the full user list into the shared cache.
			try {
				List<HrmUserEntity> userlist = hrmUserDao.getHrmUserByTenantIdForCache("");
				if (userlist == null) {
					userlist = new ArrayList<>();
				}
				EhcacheDataCache.setAllHrmUserList(userlist);
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		} finally {
			// This block runs on every exit, including the early returns above, so the closing log
			// is written each time. Only a run that set state 2 sets state 3, so a run stopped by
			// another's state 2 leaves it in place.
			int countOaUser = 0;
			// The total counts main and sub accounts and is the base for the summary's unchanged
			// figure.
			if (oaUsers != null && oaUsers.get("data") != null && oaUsers.get("data").isArray()) {
				countOaUser = oaUsers.get("data").size();
			}
			if (oaUsers != null && oaUsers.get("sub_data") != null && oaUsers.get("sub_data").isArray()) {
				countOaUser = countOaUser + oaUsers.get("sub_data").size();
			}
			// At 95 or more the run got as far as the manager step; the HTML summary is cached as
			// 100 percent, then tags and spaces are stripped for the log, so "<span style='x'> 5
			// </span>" becomes "5".
			if (this.endProgress >= 95) { // 表示比较接近同步完成
				String txt = getEndTipTxt(countOaUser);
				this.recordProgress(100, txt);
				txt = txt.replaceAll("<[.[^>]]*>", "").replaceAll(" ", "");
				this.doManageLogEnd(txt);
			} else {
				// An early stop logs its last message and percent, such as the empty-user message
				// followed by -1.0.
				this.doManageLogEnd(this.endErrmsg + ",同步进度百分比：" + this.endProgress);
			}
			try {
				if (isSyncStateSet) {
					hrmUserSyncService.updateSyncState(tenantId, 3);
				}
			} catch (Exception e) {
				log.error("System synchronization progress is completed，but error when update sync state", e);
			}
		}

	}

	/**
	 * Writes the closing management log with the same category values and config snapshot as the
	 * start log.
	 */
	private void doManageLogEnd(String errmsg) {
		ManageLogEntity manageLog = new ManageLogEntity(baseUser.getId(), baseUser.getUserName(),
				baseUser.getHrmUserId(), baseUser.getHrmUserName(), 2, 21, 2126, "同步结束，" + errmsg, "POST", this.getConfig().toString(), ip,
				baseUser.getTenantId());
		LogUtils.doManageLog(manageLog);
	}

	/**
	 * For scheduled runs, the tenant, a system operator with id "-1" and the settings come from
	 * the TaskEntity under "emobile_job_data", so context must not be null then. The start log is
	 * written before autoFillTaskData, so it records the settings as they were before loading.
	 * Returns false, after writing the end log, when the settings cannot be loaded.
	 */
	private boolean doManageLogStart(JobExecutionContext context, boolean isFillData) {
		// Stays null on manual runs, which never reach autoFillTaskData below.
		TaskEntity taskEntity = null;
		if (!isFillData) {
			// 定时任务执行时
			taskEntity = (TaskEntity) context.getMergedJobDataMap().get("emobile_job_data");
			this.tenantId = taskEntity.getTenantId();
			this.baseUser = new SysBaseUserEntity();
			this.baseUser.setId("-1");
			this.baseUser.setUserName("sysadmin(定时任务助手)");
			this.baseUser.setTenantId(tenantId);
		}
		ManageLogEntity manageLog = new ManageLogEntity(baseUser.getId(), baseUser.getUserName(),
				baseUser.getHrmUserId(), baseUser.getHrmUserName(), 2, 21, 2126, "开始通讯录数据同步", "POST", this.getConfig().toString(), ip,
				baseUser.getTenantId());
		LogUtils.doManageLog(manageLog);

		// Settings load only after the start log, so a missing setting still leaves a start and an
		// end entry.
		if (!isFillData) {
			boolean issuccess = this.autoFillTaskData(taskEntity, tenantId);
			if (!issuccess) {
				this.recordProgress(-1, "同步配置信息不存在或已删除");
				this.doManageLogEnd("同步配置信息不存在或已删除");
				return false;
			}
		}
		return true;
	}

	/**
	 * Groups OA nodes by effective parent. A company goes under its parent company. A department
	 * goes under its parent department when that is in oaDeptIdSet, otherwise under its company.
	 * Must run after oaDeptIdSet is complete.
	 */
	private void dealOaDept2ParentChildListMap(List<Map<String, Object>> oaDeptEntityList) {
		// Company and department parents are resolved the same way as in getOaRootDepartmentIdList
		// and dealChildDeptDataByParentId, so the three agree on every node's parent.
		for (Map<String, Object> json : oaDeptEntityList) {
			String type = ObjectUtils.toString(json.get("type"));
			String parentId = "";
			if (type.equals("1")) { // 则为公司
				parentId = ObjectUtils.toString(json.get("ParentId_Company"));
			} else {
				parentId = ObjectUtils.toString(json.get("ParentId_Department"));
				if (!oaDeptIdSet.contains(parentId)) { // 父部门不在所有部门列表中，表示该部门为公司的下级部门
					parentId = ObjectUtils.toString(json.get("ParentId_Company"));
				}
			}
			// Appends to the parent's existing list or starts a new one; order within a list
			// follows the OA reply.
			if (oaParentId2ChildDeptList.get(parentId) != null) {
				oaParentId2ChildDeptList.get(parentId).add(json);
			} else {
				List<Map<String, Object>> departmentlist = new ArrayList<Map<String, Object>>();
				departmentlist.add(json);
				oaParentId2ChildDeptList.put(parentId, departmentlist);
			}
		}
	}

	/**
	 * Manual runs cache every step; scheduled runs only cache values below 1 or above 99, so a
	 * scheduled run at 36.25 is not cached but its -1 or 100 is.
	 */
	private void recordProgress(double percent, String errmsg) {
		if (isFillData || percent < 1 || percent > 99) {
			Map<String, Object> progress = new HashMap<String, Object>();
			progress.put("progress", percent);
			progress.put("errmsg", errmsg);
			AuthCacheUtils.makeSyncProgressCache(tenantId, progress);
		}
		// 记录最后的进度和信息
		this.endErrmsg = errmsg;
		// Also updated when not cached, so the finally block sees the last percent of both kinds
		// of run.
		this.endProgress = percent;
	}

	/**
	 * Links the OA user to an existing unlinked local user matched on the configured field, or
	 * creates a new one; either way the OA ID is put into oaId2HrmUserMap for the manager step.
	 */
	public R dealOaUserForCreate(JsonNode json, Map<String, HrmUserEntity> oaId2HrmUserMap, String newOpenid) {
		if (StringUtils.isBlank(HttpClientUtils.getStr(json, "Name"))) {
			addUserFailRecord(HttpClientUtils.getStr(json, "ID"), "", "新处理人员oa名称为空，该数据未处理");
			return R.error("新处理人员oa名称为空，该数据未处理");
		}

		// 此处为双向同步字段数据
		String matchBilateralUserfield = null;
		// matchoutsysfield picks the OA value to match on; null or any value outside 1 to 4 leaves
		// it null, which skips the lookup and always creates.
		if (matchoutsysfield != null && matchoutsysfield == 1) {
			matchBilateralUserfield = HttpClientUtils.getStr(json, "ID");
		} else if (matchoutsysfield != null && matchoutsysfield == 2) {
			matchBilateralUserfield = HttpClientUtils.getStr(json, "loginid");
		} else if (matchoutsysfield != null && matchoutsysfield == 3) {
			matchBilateralUserfield = HttpClientUtils.getStr(json, "mobile");
		} else if (matchoutsysfield != null && matchoutsysfield == 4) {
			matchBilateralUserfield = HttpClientUtils.getStr(json, "email");
		}

		try {
			List<HrmUserEntity> existUserList = null;
			if (StringUtils.isNotBlank(matchBilateralUserfield)) {
				existUserList = hrmUserDao.isExistUserBySycnField(matchBilateralUserfield, matchUserField, tenantId);
			}
			HrmUserEntity existUser = null;
			// Only the first match is considered, even when the lookup returns several.
			if (existUserList != null && existUserList.size() > 0) {
				existUser = existUserList.get(0);
			}
			// A match already linked to another OA user is not reused; this OA user is created as
			// a new local user instead.
			if (existUser != null && !hasRelateHrmUserIdList.contains(existUser.getId())) { // 关联已存在的用户
																								// 且OA没有重复
				R r = dealOaUserForUpdate(json, existUser, newOpenid);
				addSyncCountData(existUser.getId(), HttpClientUtils.getStr(json, "ID"),
						HttpClientUtils.getStr(json, "Name"));
				hasRelateHrmUserIdList.add(existUser.getId()); // 关联后，不能再与其他的进行匹配
				userRelateCount = userRelateCount + 1;
				// 此处需要重置该OA属于关联更新HRM，后续生成关联关系，记录已经同步的OA对应的HRMId
				oaId2HrmUserMap.put(HttpClientUtils.getStr(json, "ID"), existUser);
				return r;
			} else {
				// 产生新数据 add
				R r = hrmUserService.createDefaultTenantHrmUser2DbService(
						createDefaultTenantHrmUserVoByOaJson(json, newOpenid, true), baseUser, ip, baseidType,
						HttpClientUtils.getStr(json, "ID"));
				// A non-zero error code is recorded as a failure and the method still ends with
				// R.ok.
				if (r.getErrorCode() != 0) {
					addUserFailRecord(HttpClientUtils.getStr(json, "ID"), HttpClientUtils.getStr(json, "Name"),
							r.getErrorMsg() + "(" + r.getErrorCode() + ")");
				} else {
					String id = ObjectUtils.toString(r.get("id"));
					// A successful reply without an id is recorded as the failure message below
					// and not counted as added.
					if (StringUtils.isBlank(id)) {
						addUserFailRecord(HttpClientUtils.getStr(json, "ID"), HttpClientUtils.getStr(json, "Name"),
								"离职人员未添加");
						return R.error("离职人员未添加");
					}
					addSyncCountData(id, HttpClientUtils.getStr(json, "ID"),
							HttpClientUtils.getStr(json, "Name"));
					userAddCount = userAddCount + 1;
					// The map entry holds only the id, so the manager step compares against an
					// empty manager and main account for new users.
					existUser = new HrmUserEntity();
					existUser.setId(id);
					oaId2HrmUserMap.put(HttpClientUtils.getStr(json, "ID"), existUser);
				}
			}
		} catch (Exception e) {
			log.error("Create add or update User da error", e);
			addUserFailRecord(HttpClientUtils.getStr(json, "ID"), HttpClientUtils.getStr(json, "Name"), e.getMessage());
			return R.error("Create add or update User da error");
		}
		return R.ok();
	}

	/**
	 * Compares the stored user with the OA record field by field and calls the update service only
	 * when something differs; matching data returns R.ok with no write.
	 */
	public R dealOaUserForUpdate(JsonNode json, HrmUserEntity user, String newOpenid) {
		String oaId = StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "ID"), "");
		String oaName = StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "Name"), "");
		String oaMobile = StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "mobile"), "");
		String oaHeaderURL = StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "HeaderURL"), "");
		// Blank showorder uses the default sort value, matching what the local user is given when
		// its own order is null.
		String oaShoworder = StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "showorder"),
				DataValueConsts.HRM_DATA_SORT + "");

		try {
			if (StringUtils.isBlank(oaName)) {
				addUserFailRecord(oaId, "", "已关联人员oa名称为空，该数据未处理");
				return R.error("已关联人员oa名称为空，该数据未处理");
			}

			String currLoginid = "";
			if (user != null) { // 系统表中有用户主体数据
				// This local baseUser shadows the operator field only inside this block; the
				// update call further down still passes the operator.
				SysBaseUserEntity baseUser = BaseUserCacheUtil.getBaseUserCache(user.getBaseUserId(), true);

				if (baseUser != null) {
					currLoginid = baseUser.getLoginId();
				}
				// Sets the default on the passed entity itself, so a null local order compares
				// equal to a blank OA order.
				if (user.getShoworder() == null) { // 排序为空时使用默认排序
					user.setShoworder(DataValueConsts.HRM_DATA_SORT);
				}
			}
			// 性别 OA 0 男 1女 EM 1男 2女
			int gender = 0;
			if (HttpClientUtils.getStr(json, "sex") != null
					&& RegexUtil.isNumeric(HttpClientUtils.getStr(json, "sex"))) {
				gender = Integer.parseInt(HttpClientUtils.getStr(json, "sex"));
				if (gender == 0) {
					gender = 1;
				} else if (gender == 1) {
					gender = 2;
				}
			}
			// 所属部门是否改变
			boolean isMyDeptModify = isMyDepartmentModify(user, tenantId, json);
			String seclevel = HttpClientUtils.getStr(json, "seclevel");
			Integer oaseclevel = null;
			// A blank or non-numeric OA level is ignored in the comparison rather than treated as
			// a change.
			if (StringUtils.isNotBlank(seclevel) && RegexUtil.isNumeric(seclevel)) {
				oaseclevel = Integer.parseInt(seclevel);
			}
			boolean isUserAttrsModified = isUserAttrsModified(json, user);

			boolean isNameLangDataModified = isLangDataModified(user.getBaseUserId(), "em_sys_base_user:user_name",
					tenantId, json.get("lang_data"));
			boolean isPositionLangDataModified = isLangDataModified(user.getId(), "em_hrm_user:position",
					tenantId, json.get("title_lang_data"));

			// A non-numeric showorder makes Double.parseDouble throw, and the catch below turns
			// that into a fail record; status other than 1 also counts as a change, so listed
			// users are re-enabled.
			if (!StringUtils.defaultIfBlank(user.getUserName(), "").equals(oaName)
					|| !StringUtils.defaultIfBlank(user.getMobile(), "").equals(oaMobile)
					|| !StringUtils.defaultIfBlank(user.getPosition(), "")
							.equals(StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "title"), ""))
					|| !StringUtils.defaultIfBlank(user.getEmail(), "")
							.equals(StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "email"), ""))
					|| !StringUtils.defaultIfBlank(user.getTelephone(), "")
							.equals(StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "tel"), ""))
					|| !StringUtils.defaultIfBlank(user.getWorkcode(), "")
							.equals(StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "workcode"), ""))
					|| !StringUtils.defaultIfBlank(user.getIdcard(), "")
							.equals(StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "certificatenum"), ""))
					|| !StringUtils.defaultIfBlank(currLoginid, "")
							.equals(StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "loginid"), ""))
					|| !StringUtils.defaultIfBlank(user.getOtherphone(), "")
							.equals(StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "mobilecall"), ""))
					|| user.getGender() != gender
					|| (oaseclevel != null && !oaseclevel.equals(user.getSeclevel()))
					|| !StringUtils.defaultIfBlank(user.getAvatar(), "").equals(oaHeaderURL)
					|| (user.getShoworder() != null
							&& !user.getShoworder().equals(Double.parseDouble(oaShoworder))) || isMyDeptModify
					|| !newOpenid.equals(user.getUserId()) || isUserAttrsModified || user.getStatus() != 1
					|| isNameLangDataModified || isPositionLangDataModified) {
				// The edit message lists only the fields that differ and is stored with the
				// update.
				StringBuffer editmsg = new StringBuffer("");
				if (!StringUtils.defaultIfBlank(user.getUserName(), "").equals(oaName)) {
					editmsg.append("  名字修改：原来值-" + user.getUserName() + ",更新值-" + oaName);
				}
				if (!StringUtils.defaultIfBlank(user.getMobile(), "").equals(oaMobile)) {
					editmsg.append("  Mobile修改：原来值-" + user.getMobile() + ",更新值-" + oaMobile);
				}
				if (!StringUtils.defaultIfBlank(user.getPosition(), "")
						.equals(StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "title"), ""))) {
					editmsg.append(
							"  Position修改：原来值-" + user.getPosition() + ",更新值-" + HttpClientUtils.getStr(json, "title"));
				}
				if (!StringUtils.defaultIfBlank(user.getEmail(), "")
						.equals(StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "email"), ""))) {
					editmsg.append("  Email修改：原来值-" + user.getEmail() + ",更新值-" + HttpClientUtils.getStr(json, "email"));
				}
				if (!StringUtils.defaultIfBlank(user.getTelephone(), "")
						.equals(StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "tel"), ""))) {
					editmsg.append(
							"  Telephone修改：原来值-" + user.getTelephone() + ",更新值-" + HttpClientUtils.getStr(json, "tel"));
				}
				if (!StringUtils.defaultIfBlank(user.getWorkcode(), "")
						.equals(StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "workcode"), ""))) {
					editmsg.append(
							"  workcode修改：原来值-" + user.getWorkcode() + ",更新值-" + HttpClientUtils.getStr(json, "workcode"));
				}
				if (!StringUtils.defaultIfBlank(user.getIdcard(), "")
						.equals(StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "certificatenum"), ""))) {
					editmsg.append(
							"  idcard修改：原来值-" + user.getIdcard() + ",更新值-" + HttpClientUtils.getStr(json, "certificatenum"));
				}
				if (!StringUtils.defaultIfBlank(currLoginid, "")
						.equals(StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "loginid"), ""))) {
					editmsg.append(
							"  loginid修改：原来值-" + currLoginid + ",更新值-" + HttpClientUtils.getStr(json, "loginid"));
				}
				if (!StringUtils.defaultIfBlank(user.getOtherphone(), "")
						.equals(StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "mobilecall"), ""))) {
					editmsg.append(
							"  Otherphone修改：原来值-" + user.getOtherphone() + ",更新值-" + HttpClientUtils.getStr(json, "mobilecall"));
				}
				if (user.getGender() != gender) {
					editmsg.append("  gender修改：原来值-" + user.getGender() + ",更新值-" + gender);
				}
				if (oaseclevel != null && !oaseclevel.equals(user.getSeclevel())) {
					editmsg.append("  安全级别修改：原来值-" + user.getSeclevel() + ",更新值-" + oaseclevel);
				}
				if (user.getShoworder() != null && !user.getShoworder().equals(Double.parseDouble(oaShoworder))) {
					editmsg.append("  排序修改：原来值-" + user.getShoworder() + ",更新值-" + oaShoworder);
				}
				if (!newOpenid.equals(user.getUserId())) {
					editmsg.append("  标识id修改：原来值-" + user.getUserId() + ",更新值-" + newOpenid);
				}

				if (!StringUtils.defaultIfBlank(user.getAvatar(), "").equals(oaHeaderURL)) {
					editmsg.append("  用户头像调整：原来值-" + user.getAvatar() + ",更新值-" + oaHeaderURL);
				}
				if (user.getStatus() != 1) {
					editmsg.append("  用户状态修正：原来值-" + user.getStatus() + ",更新值-" + 1);
				}
				if (isMyDeptModify) {
					editmsg.append("  所属部门调整");
				}
				if (isNameLangDataModified) {
					editmsg.append("  用户名字多语言调整");
				}
				if (isPositionLangDataModified) {
					editmsg.append("  用户岗位多语言调整");
				}
				if (isUserAttrsModified) {
					editmsg.append("  用户自定义字段调整");
				}
				// The department list goes into the update only when the department changed.
				DefaultTenantHrmUserVo hrmUserVo = createDefaultTenantHrmUserVoByOaJson(json, newOpenid, isMyDeptModify);
				hrmUserVo.setId(user.getId());
				hrmUserVo.setEditmsg(editmsg.toString());

				R r = hrmUserService.updateDefaultTenantHrmUser2DbService(hrmUserVo, baseUser, ip);
				if (r.getErrorCode() != 0) {
					addUserFailRecord(oaId, oaName, r.getErrorMsg() + "(" + r.getErrorCode() + ")");
				} else {
					// For main accounts, message groups are refreshed when the department changed
					// or the user id contains "em_temp".
					if (hrmUserVo.getIsSub() == null || !hrmUserVo.getIsSub()) {
						if (isMyDeptModify || user.getUserId().contains("em_temp")) {
							msgGroupDeptService.hrmUserUpdate(user);
						}
					}
					// Counts only successful updates, including those made while linking an
					// existing user.
					userEditCount = userEditCount + 1;
				}
				return r;
			} else {
				// 完全一样，不需要更新
			}
		} catch (Exception e) {
			log.error("HrmSyncTask - 关联人员更新错误", e);
			addUserFailRecord(oaId, oaName, "关联人员更新，数据库处理失败");
			return R.error("关联人员更新，数据库处理失败");
		}
		return R.ok();

	}

	/**
	 * 判断额外属性数据是否修改
	 *
	 * @param json
	 * @param user
	 * @return
	 */
	private boolean isUserAttrsModified(JsonNode json, HrmUserEntity user) {
		// Only custom fields whose name already exists locally are compared; a new OA field name
		// does not count as a change.
		if (json.has("cusData") && json.get("cusData").isArray()) {
			List<String> keylist = new ArrayList<String>();
			List<String> valuelist = new ArrayList<String>();
			try {
				List<Map<String, Object>> attrs = HrmCacheUtil.getHrmUserExattr(user.getId(), tenantId, true);
				if (attrs != null) {
					for (Map<String, Object> userAttr : attrs) {
						keylist.add(ObjectUtils.toString(userAttr.get("attr_tag")));
						valuelist.add(ObjectUtils.toString(userAttr.get("attr_value")));
					}
				}
			} catch (Exception e1) {
				// A failed lookup leaves both lists empty, so the method returns false.
				log.error("HrmSyncTask - isUserAttrsModified:error when determining whether attr is modified："
						+ e1.getMessage());
			}
			for (JsonNode attr : json.get("cusData")) {
				String name = HttpClientUtils.getStr(attr, "name");
				if (StringUtils.isNotBlank(name) && keylist.contains(name)) {
					// indexOf takes the first local entry with that name; values are compared
					// after blanks become "".
					int index = keylist.indexOf(name);
					String value = StringUtils.defaultIfBlank(HttpClientUtils.getStr(attr, "value"), "");
					String currentValue = StringUtils.defaultIfBlank(valuelist.get(index), "");
					if (!value.equals(currentValue)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Snapshot of the settings written into the start and end logs as text.
	 */
	private Map<String, Object> getConfig() {
		final Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("outsysInfo", ObjectUtils.toString(outsysInfo));
		dataMap.put("rootDeptId", rootDeptId);
		dataMap.put("baseidType", baseidType);
		dataMap.put("useridField", useridField);
		dataMap.put("matchUserField", matchUserField);
		dataMap.put("matchoutsysfield", matchoutsysfield);
		dataMap.put("userDelType", userDelType);
		dataMap.put("isalluser", isalluser);
		dataMap.put("isexternal", isexternal);
		dataMap.put("deptSyncType", deptSyncType);
		dataMap.put("syncCondList", syncCondList);
		dataMap.put("tenantId", tenantId);
		dataMap.put("baseUser", ObjectUtils.toString(baseUser));
		dataMap.put("ip", ip);
		return dataMap;
	}

	/**
	 * 同步结束后，生成同步结果提示
	 *
	 * @param countOaUser
	 * @return
	 */
	private String getEndTipTxt(int countOaUser) {
		// Unchanged departments are the total minus added, edited and related, so 50 fetched with
		// 5 added, 3 edited and 2 related shows 40; unchanged users subtract failures, additions
		// and edits from the OA total.
		String errmsg = "同步完成。<p style='text-align:left;margin-top:10px;'>OA同步部门(共<span style='font-weight: bold;'> "
				+ totalOaDeptCount + " </span>条数据)：<br />新建<span style='font-weight: bold;'> " + deptAddCount
				+ " </span>条，修改<span style='font-weight: bold;'> " + deptEditCount + " </span>条，本地关联<span style='font-weight: bold;'> "
				+ deptRelateCount + " </span>条，不变<span style='font-weight: bold;'> "
				+ (totalOaDeptCount - deptAddCount - deptEditCount - deptRelateCount) + " </span>条。<br>本地删除<span style='font-weight: bold;'> "
				+ existHasSyncDeptDataIdList.size() + " </span>条。修正主账号或上下级关系数据：" + editManageOrAccountCount + "条。修正次账号："
				+ editSubAccountCount + "条。</p><p style='text-align:left'>OA同步人员(共<span style='font-weight: bold;'> "
				+ countOaUser + " </span>条数据)：<br />新建<span style='font-weight: bold;'> " + userAddCount
				+ " </span>条，修改<span style='font-weight: bold;'> " + userEditCount + " </span>条，本地关联<span style='font-weight: bold;'> "
				+ userRelateCount + " </span>条，不变<span style='font-weight: bold;'> "
				+ (countOaUser - failData.size() - userAddCount - userEditCount)
				+ " </span>条，失败：<span style='color:red;font-weight: bold;'> " + failData.size() + " </span>条。" + "<br />" + "本地"
				+ ((userDelType != null && userDelType == 2) ? "删除" : "禁用") + "<span style='font-weight: bold;'> "
				+ hasSyncUserIdList.size() + " </span>条。" + "</p>";
		// Failure maps are appended in their list form after the HTML.
		if (failData.size() > 0) {
			errmsg += "失败详情：" + failData;
		}
		return errmsg;
	}

	/**
	 * Main accounts get their manager set from OA and any main id cleared; sub accounts get both
	 * manager and main account from OA; caches for old and new managers are cleared before each
	 * write.
	 */
	private void updateManagerUserOrMainAccountData(Map<String, HrmUserEntity> oaId2HrmUserMap) {
		if (oaUsers.get("data") != null && oaUsers.get("data").isArray()) {
			for (JsonNode json : oaUsers.get("data")) {
				HrmUserEntity user = oaId2HrmUserMap.get(HttpClientUtils.getStr(json, "ID"));
				// A manager missing from the map becomes "", which clears the local manager when
				// one was set.
				HrmUserEntity manageUser = oaId2HrmUserMap.get(HttpClientUtils.getStr(json, "managerID"));
				String manageId = "";
				if (manageUser != null) {
					manageId = manageUser.getId();
				}
				// If OA user 7 names manager 3, and 3 maps to local "u3" while the stored manager
				// is "u9", caches for "u9" and "u3" are cleared and the manager becomes "u3".
				if (user != null && (!StringUtils.defaultIfBlank(user.getManagerId(), "")
						.equals(StringUtils.defaultIfBlank(manageId, "")) || StringUtils.isNotBlank(user.getMainId()))) {
					// 上级不一样或存在主账号时，清理新旧上级的缓存并更新数据
					HrmCacheUtil.clearUserManager(user.getManagerId(), tenantId);
					HrmCacheUtil.clearUserManager(manageId, tenantId);
					editManageOrAccountCount = editManageOrAccountCount + 1;
					HrmUserEntity update = new HrmUserEntity();
					update.setId(user.getId());
					update.setManagerId(manageId);
					update.setMainId("");
					try {
						// A failed write is only logged; the count was already raised.
						hrmUserService.update(update);
						HrmCacheUtil.updateUserManagerCache(user.getId(), tenantId, update.getManagerId(), "");

					} catch (Exception e) {
						log.error("同步更新成员上级及修正主账号数据时错误：" + e.getMessage(), e);
					}

				}

			}
		}
		if (oaUsers.get("sub_data") != null && oaUsers.get("sub_data").isArray()) {

			for (JsonNode json : oaUsers.get("sub_data")) {
				HrmUserEntity user = oaId2HrmUserMap.get(HttpClientUtils.getStr(json, "ID"));
				if (user == null) {
					continue;
				}
				HrmUserEntity update = new HrmUserEntity();
				update.setId(user.getId());
				HrmUserEntity manageUser = oaId2HrmUserMap.get(HttpClientUtils.getStr(json, "managerID"));
				String manageId = "";
				if (manageUser != null) {
					manageId = manageUser.getId();
				}
				// The main account is resolved through the same OA-id map, so it has to be one of
				// the synced users.
				HrmUserEntity hrmMainUser = oaId2HrmUserMap.get(HttpClientUtils.getStr(json, "mainid"));
				String mainHrmUserId = "";
				if (hrmMainUser != null) {
					mainHrmUserId = hrmMainUser.getId();
				}
				if (!StringUtils.defaultIfBlank(user.getManagerId(), "")
						.equals(StringUtils.defaultIfBlank(manageId, ""))
						|| !StringUtils.defaultIfBlank(user.getMainId(), "")
								.equals(StringUtils.defaultIfBlank(mainHrmUserId, ""))) {
					HrmCacheUtil.clearUserManager(user.getManagerId(), tenantId);
					HrmCacheUtil.clearUserManager(manageId, tenantId);
					editManageOrAccountCount = editManageOrAccountCount + 1;
					update.setManagerId(manageId);
					update.setMainId(mainHrmUserId);
					try {
						hrmUserService.update(update);
						HrmCacheUtil.updateUserManagerCache(user.getId(), tenantId, update.getManagerId(), mainHrmUserId);
					} catch (Exception e) {
						log.error("同步更新成员上级及修正次账号数据时错误：" + e.getMessage(), e);
					}
					// Copies the new values onto the map entity after the write attempt, so the
					// message-group update sees them.
					user.setMainId(update.getMainId());
					user.setManagerId(update.getManagerId());
					// 处理部门群信息
					msgGroupDeptService.hrmSubUserUpdate(user);
				}
			}
		}
		// Runs once after both loops, even when nothing changed.
		HrmCacheUtil.cleanSubAccountListCache(); // 清空主次账号缓存
	}

	/**
	 * Loads departments linked to this system, keyed by prefixed OA id; type 1 is a company,
	 * anything else a department. As a side effect, it fills existDeptOaId2Dept and
	 * existHasSyncDeptDataIdList.
	 */
	public Map<String, HrmDeptEntity> getHasSyncDeptOaId2Dept() throws Exception {
		List<HrmDeptEntity> hasSyncDeptList = hrmDeptDao.getHasSyncDeptList(outsysInfo.getId(), tenantId);
		Map<String, HrmDeptEntity> oaId2HrmDept = new HashMap<String, HrmDeptEntity>();
		if (hasSyncDeptList != null) {
			for (HrmDeptEntity dept : hasSyncDeptList) {
				// Keys use the same prefixes as the OA nodes built in execute, so a stored OA id 5
				// of type 1 matches "fb_5".
				if (dept.getOutsysDeptType() == 1) {
					oaId2HrmDept.put("fb_" + dept.getOutsysDeptId(), dept);
					existDeptOaId2Dept.put("fb_" + dept.getOutsysDeptId(), dept);
				} else {
					oaId2HrmDept.put("bm_" + dept.getOutsysDeptId(), dept);
					existDeptOaId2Dept.put("bm_" + dept.getOutsysDeptId(), dept);
				}
				existHasSyncDeptDataIdList.add(dept.getId());
			}
		}
		return oaId2HrmDept;
	}

	/**
	 * Adds to the two parallel lists at the same index; execute relies on that pairing when
	 * paging.
	 */
	protected void addSyncCountData(String hrmUserId, String oaUserId, String oaUserName) {
		HrmUserAccountEntity account = new HrmUserAccountEntity();
		account.setId(IdUtils.getUuidByJdk());
		account.setHrmUserId(hrmUserId);
		account.setOutsysId(outsysInfo.getId());
		account.setOutsysUserId(oaUserId);
		account.setOutsysUserName(oaUserName);
		account.setTenantId(tenantId);
		countRecordList.add(account);
		countRecordHrmUserIdList.add(hrmUserId);
	}

	/**
	 * Loads the sync setting linked to the task; any exception or a missing setting returns false,
	 * which ends the run in doManageLogStart.
	 */
	public boolean autoFillTaskData(TaskEntity taskEntity, String tenantId) {
		try {
			HrmUserSyncSetEntity syncSet = this.hrmUserSyncService.getSyncSetByTaskId(taskEntity.getId());
			if (syncSet == null) {
				log.info("定时同步任务执行时，任务关联的同步设置不存在，定时任务本次结束.task id ： " + taskEntity.getId());
				return false;
			}
			this.outsysInfo = this.outsysInfoService.queryObject(syncSet.getOutsysId());
			// A blank or non-digit root id leaves rootDeptId null, which makes execute sync OA's
			// single top node as department 1.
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
			this.syncCondList = hrmUserSyncService.getSyncCondListByOutsysId(syncSet.getOutsysId(), tenantId);
			return true;
		} catch (Exception e) {
			log.info("定时同步任务执行时，任务关联的同步设置 查询相关数据错误 ： ", e);
			return false;
		}
	}

	/**
	 * Same field copy as the task-based overload, for a caller that already holds the setting row.
	 */
	public boolean autoFillTaskData(HrmUserSyncSetEntity syncSet, String tenantId) {
		try {
			this.outsysInfo = this.outsysInfoService.queryObject(syncSet.getOutsysId());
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
			this.syncCondList = hrmUserSyncService.getSyncCondListByOutsysId(syncSet.getOutsysId(), tenantId);
			return true;
		} catch (Exception e) {
			log.info("定时同步任务执行时，任务关联的同步设置 查询相关数据错误 ： ", e);
			return false;
		}
	}

	/**
	 * Each call adds one entry; several failures for the same OA user give several entries.
	 */
	public void addUserFailRecord(String id, String name, String errmsg) {
		Map<String, Object> failRecord = new HashMap<String, Object>();
		failRecord.put("id", id);
		failRecord.put("name", name);
		failRecord.put("errmsg", errmsg);
		this.failData.add(failRecord);
	}

	/**
	 * 部门的加载存在以下顺序的要求，必须要满足 公司>上级部门>部门 或 公司>上级部门>部门 公司>部门 即上级部门和部门都属于公司，公司在上级部门和部门之前创建
	 * 上级部门的所有上级 中可能不包含部门
	 */
	public void dealChildDeptDataByParentId(Map<String, Object> currentJson,
			Map<String, HrmDeptEntity> hasSyncDeptOaID2HrmDept) throws Exception {
		// Depth-first: each node is matched, updated or created, then its children are handled, so
		// a parent's local id is in existDeptOaId2Dept before any child looks it up.
		List<Map<String, Object>> oaChildDepts = null;

		if (currentJson == null) {
			oaChildDepts = this.oaRootDepts; // 第一次是所有部门数据的上级部门json数据
		} else {
			oaChildDepts = oaParentId2ChildDeptList.get(ObjectUtils.toString(currentJson.get("ID")));
			// Removing the entry means each parent's children are handled once, even if the same
			// node were reached twice.
			oaParentId2ChildDeptList.remove(ObjectUtils.toString(currentJson.get("ID")));
		}
		if (oaChildDepts != null) {
			HrmDeptEntity depttemp = null;
			for (Map<String, Object> json : oaChildDepts) {
				String oaDeptId = ObjectUtils.toString(json.get("ID"));
				String type = ObjectUtils.toString(json.get("type")); // 是否为公司 1
																		// 则为公司
																		// else 部门
				if (StringUtils.isBlank(ObjectUtils.toString(json.get("Name")))) {
					// A blank name stops the whole department pass; the exception reaches
					// execute's catch and the run ends with progress -1.
					this.recordProgress(-1, "部门id为" + (oaDeptId.replace("bm_", "").replace("fb_", "")) + "，部门名称为空");
					throw new EMException(
							"部门id为" + (oaDeptId.replace("bm_", "").replace("fb_", "")) + ",部门名称为空");
				}
				depttemp = hasSyncDeptOaID2HrmDept.get(oaDeptId);
				if (depttemp != null) { // 本地已存在
					String currentOaParentId = "";
					if (type.equals("1")) { // 则为公司
						currentOaParentId = ObjectUtils.toString(json.get("ParentId_Company"));
					} else {
						currentOaParentId = ObjectUtils.toString(json.get("ParentId_Department"));
						if (!oaDeptIdSet.contains(currentOaParentId)) { // 父部门不在所有部门列表中，表示该部门为公司的下级部门
							currentOaParentId = ObjectUtils.toString(json.get("ParentId_Company"));
						}
					}
					// 上级存在则去上级的openid
					Long currentSysParentId = null;
					// The parent's local id comes from existDeptOaId2Dept, filled by earlier link
					// loading and by nodes created earlier in this walk.
					if (oaDeptIdSet.contains(currentOaParentId)) {
						HrmDeptEntity currentSysDept = existDeptOaId2Dept.get(currentOaParentId);
						currentSysParentId = (currentSysDept != null) ? currentSysDept.getDeptId() : null;
					}
					// No parent, parent 0 or the department itself as parent all fall back to
					// rootDeptId; a child of the removed OA root lands here because that root is
					// no longer in oaDeptIdSet.
					if (currentSysParentId == null || currentSysParentId == 0 || currentSysParentId == depttemp.getDeptId()) {
						currentSysParentId = this.rootDeptId;
					}
					boolean langDataModified = isLangDataModified(depttemp.getId(), "em_hrm_dept:dept_name",
							tenantId, (JsonNode) json.get("lang_data"));
					// A non-numeric showorder here makes parseDouble throw and stops the pass; a
					// non-blank allParentIds path lacking ",1," also forces an update.
					if ((!StringUtils.defaultIfBlank(depttemp.getDeptName(), "").equals((json.get("Name") + ""))) // 名字不一样
							|| !currentSysParentId.equals(depttemp.getParentId()) // 上级不一样
							|| depttemp.getShoworder() == null
									|| !depttemp.getShoworder().equals(
											Double.parseDouble(ObjectUtils.toString(json.get("showorder"))))
							|| langDataModified
							|| (StringUtils.isNotBlank(depttemp.getAllParentIds())
									&& !depttemp.getAllParentIds().contains(",1,"))) { // 不在一个根部门下

						HrmDeptVo hrmVo = new HrmDeptVo();
						hrmVo.setName(ObjectUtils.toString(json.get("Name")));
						hrmVo.setId(depttemp.getDeptId());
						if (StringUtils.isNotBlank(ObjectUtils.toString(json.get("showorder")))
								&& RegexUtil.isNumeric(ObjectUtils.toString(json.get("showorder")))) {
							hrmVo.setOrder(Double.parseDouble(ObjectUtils.toString(json.get("showorder"))));
						}
						hrmVo.setParentid(currentSysParentId); // 设置父部门ID
						hrmVo.setLang_data(convertOaLangData2LangVo((JsonNode) json.get("lang_data")));

						depttemp.setOutsysId(outsysInfo.getId());
						depttemp.setOutsysDeptType(Integer.parseInt(type));
						depttemp.setOutsysDeptId(oaDeptId.replaceAll("fb_", "").replaceAll("bm_", ""));

						// When the parent changes, both the old and the new parent departments go
						// to groupDeptList for the message-group refresh.
						if (currentSysParentId.intValue() != depttemp.getParentId().longValue()) {
							HrmDeptEntity orgParentDept = HrmCacheUtil.getDeptCacheByOpenId(depttemp.getParentId(),
									baseUser.getTenantId(), true);
							if (orgParentDept != null) {
								groupDeptList.add(orgParentDept);
							}
							HrmDeptEntity currParentDept = HrmCacheUtil.getDeptCacheByOpenId(currentSysParentId.longValue(),
									baseUser.getTenantId(), true);
							if (currParentDept != null) {
								groupDeptList.add(currParentDept);
							}
						}
						StringBuffer editmsg = new StringBuffer("");
						if (!StringUtils.defaultIfBlank(depttemp.getDeptName(), "")
								.equals((json.get("Name") + ""))) {
							// 名字不一样
							editmsg.append(" 部门名称修改:原名称："
									+ StringUtils.defaultIfBlank(depttemp.getDeptName(), "") + ",新部门名称："
									+ json.get("Name"));
						}
						if (!currentSysParentId.equals(depttemp.getParentId())) {
							editmsg.append(" 部门父id修改:原父ID：" + depttemp.getParentId() + ",新父ID：" + currentSysParentId);
						}
						if (depttemp.getShoworder() == null
								|| !depttemp.getShoworder().equals(
										Double.parseDouble(ObjectUtils.toString(json.get("showorder"))))) {
							editmsg.append(
									" 部门排序值修改：原排序：" + json.get("showorder") + ",新排序：" + depttemp.getShoworder());
						}
						if (langDataModified) {
							editmsg.append(" 部门多语言修改.");
						}
						if (StringUtils.isNotBlank(depttemp.getAllParentIds())
								&& !depttemp.getAllParentIds().contains(",1,")) {
							editmsg.append(" 部门修正：" + depttemp.getAllParentIds());
						}
						hrmVo.setEditmsg(editmsg.toString());
						R r = hrmDeptService.updateDept2DbService(depttemp, hrmVo, baseUser, ip);
						// Counted before the error check, so a failed update still raises
						// deptEditCount.
						this.deptEditCount = this.deptEditCount + 1;
						if (r.getErrorCode() != 0) {
							this.recordProgress(-1, "部门id为" + (oaDeptId.replace("bm_", "").replace("fb_", ""))
									+ "，部门名称为" + json.get("Name") + ",错误原因：" + r.getErrorMsg());
							throw new EMException("部门id为" + (oaDeptId.replace("bm_", "").replace("fb_", "")) + ",部门名称"
									+ json.get("Name") + ",错误:" + r.getErrorMsg());
						}
					}
					// Taking the id off the leftover list keeps this department from the later
					// deletion.
					existHasSyncDeptDataIdList.remove(depttemp.getId());
				} else {
					String currentOaParentId = "";
					if (type.equals("1")) { // 则为公司
						currentOaParentId = ObjectUtils.toString(json.get("ParentId_Company"));
					} else {
						currentOaParentId = ObjectUtils.toString(json.get("ParentId_Department"));
						if (!oaDeptIdSet.contains(currentOaParentId)) { // 父部门不在所有部门列表中，表示该部门为公司的下级部门
							currentOaParentId = ObjectUtils.toString(json.get("ParentId_Company"));
						}
					}
					// 上级存在则去上级的openid
					Long currentSysParentId = null;
					if (oaDeptIdSet.contains(currentOaParentId)) {
						HrmDeptEntity currentSysDept = existDeptOaId2Dept.get(currentOaParentId);
						currentSysParentId = (currentSysDept != null) ? currentSysDept.getDeptId() : null;
					}

					// A new department has no self-parent case, so only null and 0 fall back to
					// rootDeptId.
					if (currentSysParentId == null || currentSysParentId == 0) {
						currentSysParentId = this.rootDeptId;
					}

					// 判断此部门是否存在于同一根部门下
					depttemp = judgeDeptExistInSameRoot(ObjectUtils.toString(json.get("Name")), currentSysParentId);
					if (depttemp == null) { // 同一上级下无同名部门
						depttemp = new HrmDeptEntity();
						// Children read depttemp.getDeptId() through existDeptOaId2Dept; a value
						// still 0 there is replaced by rootDeptId at the parent check.
						depttemp.setDeptId(0L);
						depttemp.setDeptName(ObjectUtils.toString(json.get("Name")));
						depttemp.setParentId(currentSysParentId);
						depttemp.setTenantId(tenantId);
						if (StringUtils.isNotBlank(ObjectUtils.toString(json.get("showorder")))
								&& RegexUtil.isNumeric(ObjectUtils.toString(json.get("showorder")))) {
							depttemp.setShoworder(Double.parseDouble(ObjectUtils.toString(json.get("showorder"))));
						}
						depttemp.setOutsysId(outsysInfo.getId());
						depttemp.setOutsysDeptType(Integer.parseInt(type));
						depttemp.setOutsysDeptId(oaDeptId.replaceAll("fb_", "").replaceAll("bm_", ""));
						depttemp.setOutsysDeptType(Integer.parseInt(type));

						R r = hrmDeptService.createDept2DbService(depttemp,
								convertOaLangData2LangVo((JsonNode) json.get("lang_data")), baseUser, ip);
						this.deptAddCount = this.deptAddCount + 1;
						if (r.getErrorCode() != 0) {
							this.recordProgress(-1, "部门id为" + (oaDeptId.replace("bm_", "").replace("fb_", ""))
									+ "，部门名称为" + json.get("Name") + ",错误原因：" + r.getErrorMsg());
							throw new EMException("部门id为" + (oaDeptId.replace("bm_", "").replace("fb_", "")) + ",部门名称"
									+ json.get("Name") + ",错误:" + r.getErrorMsg());
						} else {
							existDeptOaId2Dept.put(oaDeptId, depttemp);
						}
					} else { // 存在
						depttemp.setOutsysId(outsysInfo.getId());
						depttemp.setOutsysDeptType(Integer.parseInt(type));
						depttemp.setOutsysDeptId(oaDeptId.replaceAll("fb_", "").replaceAll("bm_", ""));
						depttemp.setOutsysDeptType(Integer.parseInt(type));

						HrmDeptVo hrmVo = new HrmDeptVo();
						hrmVo.setId(depttemp.getDeptId());
						String showorderstr = ObjectUtils.toString(json.get("showorder"));
						if (StringUtils.isNotBlank(showorderstr) && RegexUtil.isNumeric(showorderstr)) {
							hrmVo.setOrder(Double.parseDouble(showorderstr));
						}
						hrmVo.setParentid(currentSysParentId); // 设置父部门ID
						hrmVo.setLang_data(convertOaLangData2LangVo((JsonNode) json.get("lang_data")));
						R r = hrmDeptService.updateDept2DbService(depttemp, hrmVo, baseUser, ip); // 对部门信息进行编辑
						// Linking an existing local department counts as related, not edited, in
						// the summary.
						this.deptRelateCount = this.deptRelateCount + 1;
						if (r.getErrorCode() != 0) {
							this.recordProgress(-1, "部门id为" + (oaDeptId.replace("bm_", "").replace("fb_", ""))
									+ "，部门名称为" + json.get("Name") + ",错误原因：" + r.getErrorMsg());
							throw new EMException("部门id为" + (oaDeptId.replace("bm_", "").replace("fb_", "")) + ",部门名称"
									+ json.get("Name") + ",错误:" + r.getErrorMsg());
						} else {
							existDeptOaId2Dept.put(oaDeptId, depttemp);
						}
					}
				}

				// Recursing after the node is saved keeps the parent-before-child order the map
				// lookups need.
				dealChildDeptDataByParentId(json, hasSyncDeptOaID2HrmDept);
				this.departmentDealCount = this.departmentDealCount + 1;
				// Departments fill 10 to 20 percent; with 40 nodes in oaDeptIdSet the 10th gives
				// 10 + 10/40 × 10 = 12.5.
				this.recordProgress(10 + ((this.departmentDealCount / oaDeptIdSet.size()) * 10), "正在部门同步");
			}
		}
	}

	private boolean isLangDataModified(String dataId, String dataTag, String tenantId, JsonNode oaLangData)
			throws Exception {
		// With a single language configured nothing is compared and the method returns false.
		if (!judgeMulLangBase()) {
			return false;
		}
		if (oaLangData != null && oaLangData.isArray()) {
			for (JsonNode lang : oaLangData) {
				String langTag = HttpClientUtils.getStr(lang, "lang_tag");
				// The "zh" entry is skipped, so only other languages can mark a change.
				if (StringUtils.isNotBlank(langTag) && !("zh").equals(langTag)) { // 跳过中文
					String setValue = StringUtils.defaultIfBlank(HttpClientUtils.getStr(lang, "set_value"), "");
					// 读取本地多语言字段值
					String dbSetValue = langDataService.getSetValueByDataIdAndLangTag(dataId, dataTag, tenantId,
							langTag, "");
					// Oa多语言数据和本地数据都不为空且不相同，表示已经修改过了
					if ((!setValue.equals(dbSetValue) && StringUtils.isNotBlank(setValue)
							&& StringUtils.isNotBlank(dbSetValue))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 判断是否是多语言
	 *
	 * @return
	 * @throws Exception
	 */
	private boolean judgeMulLangBase() throws Exception {
		// The first call reads the language cache; later calls return the stored answer.
		if (this.isMulLangBase != null) {
			return this.isMulLangBase;
		}
		List<SysLangBaseEntity> bases = LangCacheUtil.getSysLangBaseCache(true);
		// Two or more configured languages mean multilingual; a null or shorter list means not.
		if (bases != null && bases.size() >= 2) {
			isMulLangBase = true;
			return this.isMulLangBase;
		}
		isMulLangBase = false;
		return this.isMulLangBase;
	}

	/**
	 * 将oa中多语言数据转换为EM需要的多语言参数对象
	 *
	 * @param oaLangData
	 * @return
	 */
	private List<SysLangDataVo> convertOaLangData2LangVo(JsonNode oaLangData) {
		// Anything other than an array gives null, not an empty list.
		if (oaLangData != null && oaLangData.isArray()) {
			List<SysLangDataVo> volist = new ArrayList<SysLangDataVo>();
			SysLangDataVo tempVo = null;
			for (JsonNode lang : oaLangData) {
				tempVo = new SysLangDataVo();
				tempVo.setLang_tag(HttpClientUtils.getStr(lang, "lang_tag"));
				tempVo.setSet_value(HttpClientUtils.getStr(lang, "set_value"));
				volist.add(tempVo);
			}
			return volist;
		}
		return null;
	}

	/**
	 * 将oa中自定义字段转换EM需要的自定义字段参数结构
	 *
	 * @param attrNode
	 * @return
	 */
	private Map<String, List<AttrVo>> convertOaAttrData2AttrVo(JsonNode attrNode) {
		// Every attribute goes into one list under the single key "attrs"; a non-array gives null.
		if (attrNode != null && attrNode.isArray()) {
			Map<String, List<AttrVo>> extattr = new HashMap<String, List<AttrVo>>();
			List<AttrVo> attrs = new ArrayList<AttrVo>();
			AttrVo tempVo = null;
			for (JsonNode attr : attrNode) {
				tempVo = new AttrVo();
				tempVo.setTag(HttpClientUtils.getStr(attr, "name"));
				tempVo.setValue(HttpClientUtils.getStr(attr, "value"));
				attrs.add(tempVo);
			}
			extattr.put("attrs", attrs);
			return extattr;
		}
		return null;
	}

	/**
	 * 获取OA部门列表中的 根分部数据,oa可能存在有多个根分部ID
	 *
	 * @param oaDeptEntityList
	 * @return
	 */
	public List<Map<String, Object>> getOaRootDepartmentIdList(List<Map<String, Object>> oaDeptEntityList) {
		// A node whose effective parent is outside oaDeptIdSet counts as a root, so an OA tree
		// with two unrelated top companies returns two entries.
		List<Map<String, Object>> rootlist = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < oaDeptEntityList.size(); i++) {
			Map<String, Object> json = oaDeptEntityList.get(i);
			String type = ObjectUtils.toString(json.get("type"));
			String parentId = "";
			if (type.equals("1")) { // 则为公司
				parentId = ObjectUtils.toString(json.get("ParentId_Company"));
			} else {
				parentId = ObjectUtils.toString(json.get("ParentId_Department"));
				if (!oaDeptIdSet.contains(parentId)) { // 父部门不在所有部门列表中，表示该部门为公司的下级部门
					parentId = ObjectUtils.toString(json.get("ParentId_Company"));
				}
			}
			if (!oaDeptIdSet.contains(parentId)) { // 所有OA本次部门数据中不存在的则认为该节点为公司根节点
				rootlist.add(json);
			}
		}
		return rootlist;
	}

	public HrmDeptEntity judgeDeptExistInSameRoot(String deptname, Long rootDeptId) throws Exception {
		// Reads the parent's children from the cache and returns the first with the same parent,
		// the same name and no external-system link.
		List<HrmDeptEntity> depts = HrmCacheUtil.getDeptListByParentId(null, rootDeptId, tenantId);
		if (depts != null) {
			for (HrmDeptEntity dept : depts) {
				if (Objects.equals(dept.getParentId(), rootDeptId) && dept.getDeptName().equals(deptname)
						&& StringUtils.isBlank(dept.getOutsysId())) {
					// 同一上级下存在未关联外部系统的同名部门
					return dept;
				}
			}
		}
		return null;
	}

	/**
	 * Looks up a department linked to this system for the given HRM user.
	 */
	public HrmDeptEntity getUserOaDept(String hrmUserId) throws Exception {
		return hrmDeptDao.getEverOaDeptId(hrmUserId, outsysInfo.getId(), tenantId);
	}

	private Long getDepartmentFromOaJson(String oaDeptDataId) throws Exception {
		// 如果OA部门存在则读取
		Long openId = null;
		// With type 3 the method returns null, and callers then leave the user's department
		// untouched.
		if (deptSyncType != 3) {
			openId = this.rootDeptId;
			// Types other than 1 and 3 keep rootDeptId; type 1 maps OA department 12 through
			// "bm_12" to its local openid.
			if (deptSyncType == 1) {
				if (oaDeptIdSet.contains("bm_" + oaDeptDataId)) {
					HrmDeptEntity cdept = existDeptOaId2Dept.get("bm_" + oaDeptDataId);
					// A department in the OA set with no local entry gives null, so the user's
					// department is not set.
					openId = (cdept != null) ? cdept.getDeptId() : null;
				}
				if (openId != null) {
					String currentDeptDataId = HrmIdConvertUtils.deptOpenId2Id(openId, tenantId, true);
					// A local openid that no longer resolves to a data id falls back to
					// rootDeptId.
					if (StringUtils.isBlank(currentDeptDataId)) {
						openId = this.rootDeptId;
					}
				}
			}
		} else {
			return null;
		}
		return openId;
	}

	private String getCompanyFromOaJson(String companyId) {
		// 分部ID对应的em系统部门ID
		if (oaDeptIdSet.contains("fb_" + companyId)) {
			HrmDeptEntity cdept = existDeptOaId2Dept.get("fb_" + companyId);
			return (cdept != null) ? cdept.getId() : "";
		} else {
			return "";
		}
	}

	/**
	 * 将OA的JSON数据转换为EM需要的人员json数据结构
	 *
	 * @param json
	 * @param userOpenid
	 * @param editDept
	 * @return
	 * @throws Exception
	 */
	public DefaultTenantHrmUserVo createDefaultTenantHrmUserVoByOaJson(JsonNode json, String userOpenid, boolean editDept)
			throws Exception {
		DefaultTenantHrmUserVo defaultTenantHrmUserVo = new DefaultTenantHrmUserVo();
		defaultTenantHrmUserVo.setName(HttpClientUtils.getStr(json, "Name"));
		defaultTenantHrmUserVo.setMobile(HttpClientUtils.getStr(json, "mobile"));
		defaultTenantHrmUserVo.setLoginid(HttpClientUtils.getStr(json, "loginid"));
		String seclevel = HttpClientUtils.getStr(json, "seclevel");
		if (StringUtils.isNotBlank(seclevel) && RegexUtil.isNumeric(seclevel)) {
			defaultTenantHrmUserVo.setSeclevel(Integer.parseInt(seclevel));
		}
		String companyId = getCompanyFromOaJson(HttpClientUtils.getStr(json, "SubCompanyID"));
		defaultTenantHrmUserVo.setCompany_id(companyId);
		// 性别 OA 0 男 1女 EM 1男 2女
		int gender = 0;
		if (HttpClientUtils.getStr(json, "sex") != null
				&& RegexUtil.isNumeric(HttpClientUtils.getStr(json, "sex"))) {
			gender = Integer.parseInt(HttpClientUtils.getStr(json, "sex"));
			if (gender == 0) {
				gender = 1;
			} else if (gender == 1) {
				gender = 2;
			}
		}
		defaultTenantHrmUserVo.setIdcard(HttpClientUtils.getStr(json, "certificatenum"));
		defaultTenantHrmUserVo.setWorkcode(HttpClientUtils.getStr(json, "workcode"));
		defaultTenantHrmUserVo.setGender(gender);
		defaultTenantHrmUserVo.setAvatar_mediaid(HttpClientUtils.getStr(json, "HeaderURL"));
		defaultTenantHrmUserVo.setEmail(HttpClientUtils.getStr(json, "email"));
		defaultTenantHrmUserVo.setOtherphone(HttpClientUtils.getStr(json, "mobilecall"));
		defaultTenantHrmUserVo.setUserid(userOpenid);
		// OA status above 3 maps to enable value 3, anything else to 1; status 5 gives 3, status 1
		// gives 1.
		int status = HttpClientUtils.getInt(json, "status");
		if (status > 3) {
			defaultTenantHrmUserVo.setEnable(3);
		} else {
			defaultTenantHrmUserVo.setEnable(1);
		}
		defaultTenantHrmUserVo.setPosition(HttpClientUtils.getStr(json, "title"));
		defaultTenantHrmUserVo.setTelephone(HttpClientUtils.getStr(json, "tel"));
		List<Double> orders = new ArrayList<Double>();
		// A missing or non-numeric showorder leaves the order array empty.
		if (HttpClientUtils.getStr(json, "showorder") != null
				&& RegexUtil.isNumeric(HttpClientUtils.getStr(json, "showorder"))) { // 人员排序
			orders.add(Double.parseDouble(HttpClientUtils.getStr(json, "showorder")));
		}
		// Only when editDept is true is the department resolved; otherwise the Vo has no
		// department.
		if (editDept) {
			List<Long> deptList = new ArrayList<Long>();
			Long deptOpenId = getDepartmentFromOaJson(HttpClientUtils.getStr(json, "DepartmentID"));
			if (deptOpenId != null) {
				deptList.add(deptOpenId); // 兼职部门不需要处理
				defaultTenantHrmUserVo.setDepartment(deptList.toArray(new Long[deptList.size()]));
			}
		}
		defaultTenantHrmUserVo.setOrder(orders.toArray(new Double[orders.size()]));
		// -----------添加多语言字段
		defaultTenantHrmUserVo.setLang_data(convertOaLangData2LangVo(json.get("lang_data")));
		defaultTenantHrmUserVo.setLang_data_position(convertOaLangData2LangVo(json.get("title_lang_data")));
		// ------------------自定义字段
		defaultTenantHrmUserVo.setExtattr(convertOaAttrData2AttrVo(json.get("cusData")));
		// ---------------------处理次账号
		String mainid = HttpClientUtils.getStr(json, "mainid");
		// A non-blank mainid marks the record as a sub account, which stops the message-group
		// refresh after an update.
		if (StringUtils.isNotBlank(mainid)) {
			defaultTenantHrmUserVo.setIsSub(true);
		} else {
			defaultTenantHrmUserVo.setIsSub(false);
		}

		return defaultTenantHrmUserVo;
	}

	/**
	 * 判断用户的所属部门是否改变
	 *
	 * @param hrmUser
	 * @param tenantId
	 * @param oaUser
	 * @return
	 * @throws Exception
	 */
	private boolean isMyDepartmentModify(HrmUserEntity hrmUser, String tenantId, JsonNode oaUser) throws Exception {
		// 查询用户所属部门
		List<String> mydeptids = HrmCacheUtil.getMyDeptDataIdCache(hrmUser.getId(), this.tenantId, true);
		// Local department openids are sorted ascending before comparing with the OA list.
		List<Long> mydeptOpenids = HrmIdConvertUtils.batchDeptId2OpenId(mydeptids, true);

		// A user with no local department always counts as changed.
		if (mydeptOpenids == null || mydeptOpenids.size() < 1) { // 表示本地没有所在部门
			return true;
		}
		Collections.sort(mydeptOpenids, new Comparator<Long>() {
			public int compare(Long o1, Long o2) {
				if (o1 != null && o2 != null && o1 != o2) {
					return o1 - o2 > 0 ? 1 : -1;
				}
				return 0;
			}
		});
		List<Long> oaDeptList = new ArrayList<Long>();
		Long mainDeptOpenid = getDepartmentFromOaJson(HttpClientUtils.getStr(oaUser, "DepartmentID"));
		// A null OA department, as with type 3 or an unmapped department, counts as unchanged.
		if (mainDeptOpenid == null) { // 暂时不考虑兼职部门
			return false;
		}
		oaDeptList.add(mainDeptOpenid);
		Collections.sort(oaDeptList, new Comparator<Long>() {
			public int compare(Long o1, Long o2) {
				if (o1 != null && o2 != null && o1 != o2) {
					return o1 - o2 > 0 ? 1 : -1;
				}
				return 0;
			}
		});
		// The OA side has one department, so a user in two local departments counts as changed;
		// otherwise the single ids are compared.
		if (oaDeptList.size() != mydeptOpenids.size()) {
			return true;
		} else {
			for (int i = 0; i < oaDeptList.size(); i++) {
				if (!oaDeptList.get(i).equals(mydeptOpenids.get(i))) {
					return true;
				}
			}
		}
		return false;
	}
}
