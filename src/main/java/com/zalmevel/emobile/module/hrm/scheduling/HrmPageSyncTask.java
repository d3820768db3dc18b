/*
 * Copies one tenant's organization from an external OA interface into local departments, users and
 * account links. It runs either as a Quartz job that reads its settings from job data, or as a
 * Runnable that is given its settings. execute claims the tenant's sync state under a static lock,
 * fetches subcompanies and departments, builds the top nodes and a parent-to-children map, and
 * walks that tree to create, link or update departments. It then pages through users, creating or
 * updating each one and fixing manager and main-account links now or later. Finally it disables or
 * deletes users absent from OA, rewrites links, removes stale departments and logs the outcome.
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
import com.zalmevel.emobile.core.util.HrmIdConvertUtils;
import com.zalmevel.emobile.core.util.TenantCacheUtil;
import com.zalmevel.emobile.core.util.VersionUtil;
import com.zalmevel.emobile.core.util.cache.AuthCacheUtils;
import com.zalmevel.emobile.module.hrm.dao.HrmDeptDao;
import com.zalmevel.emobile.module.hrm.dao.HrmUserDao;
import com.zalmevel.emobile.module.hrm.entity.HrmDeptEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmUserAccountEntity;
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
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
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

/**
 * Quartz will not run two executions of the same job detail at once, but manual runs through run()
 * bypass the scheduler, so execute also checks a per-tenant sync state under the static lock.
 */
@DisallowConcurrentExecution
public class HrmPageSyncTask implements Job,Runnable {
	 /**
	  * Counts the departments visited so far by the recursive department walk. It is a double so
	  * that the progress division between 10 and 20 percent is not truncated.
	  */
	 private double departmentDealCount = 0.0;
	 /**
	  * Static, so every instance in the JVM shares it; reading and then writing the tenant's sync
	  * state inside it keeps two tasks from both seeing "not running" and both starting.
	  */
	 private static final Object lock = new Object(); 
     /**
      * Services are pulled from the Spring context when the instance is built, because instances
      * are created outside Spring; the context must already be running before any task is
      * constructed.
      */
     public HrmUserSyncService hrmUserSyncService =SpringApplicationContext.getBean(HrmUserSyncService.class);
     public HrmDeptDao hrmDeptDao =SpringApplicationContext.getBean(HrmDeptDao.class);     
     public HrmUserDao hrmUserDao =SpringApplicationContext.getBean(HrmUserDao.class);
     public HrmDeptService hrmDeptService =SpringApplicationContext.getBean(HrmDeptService.class);   
     public HrmUserService hrmUserService =SpringApplicationContext.getBean(HrmUserService.class);
     public IntegrateOutsysInfoService outsysInfoService =SpringApplicationContext.getBean(IntegrateOutsysInfoService.class);
     public SysLangDataService langDataService=SpringApplicationContext.getBean(SysLangDataService.class) ;
     public MsgGroupDeptService msgGroupDeptService=SpringApplicationContext.getBean(MsgGroupDeptService.class);
     private PlatformTransactionManager transactionManager=SpringApplicationContext.getBean(PlatformTransactionManager.class);
 	 public Logger log = LoggerFactory.getLogger(HrmSyncTask.class);
 	 
 	 //任务配置
     public boolean isFillData=false;
     /**
      * The external system being synced. Its id tags every account link and every linked
      * department, and it is passed to each interface call.
      */
     public IntegrateOutsysInfoEntity outsysInfo;  
 	 /**
 	  * Starts as every local user already linked to this OA, and each user met again in OA is
 	  * removed. What remains after all pages is the set to disable or delete, and its size appears
 	  * in the summary.
 	  */
 	 private List<String> hasSyncUserIdList=new ArrayList<String>();
 	 /**
 	  * Holds the local users already linked to some OA user, whether before or during this run. A
 	  * field match never links a user who is already in this set.
 	  */
 	 private Set<String> hasRelateHrmUserIdList=new HashSet<String>();
 	 /**
 	  * Holds the old and the new parent of each moved department, added in pairs and possibly
 	  * repeated. It is passed once to the group service near the end.
 	  */
 	 private List<HrmDeptEntity> groupDeptList=new ArrayList<HrmDeptEntity>();//发生调整的部门，后期变更部门群使用
 	 /**
 	  * The local department open id under which OA top nodes are hung. When it is null, execute
 	  * sets it to 1 and requires a single OA top node.
 	  */
 	 public  Long rootDeptId;    
 	 /**
 	  * Sum of user rows across all fetched pages, shown as the OA user total in the end summary.
 	  */
 	 public int countOaUser=0;   	 
 	    
 	 public Integer baseidType;                //账号属性
 	 /**
 	  * Any value outside 2 to 4 keeps the OA ID as the new account value.
 	  */
 	 public Integer useridField;               //标识ID属性  1:ID  2:loginid 3：MOBILE 4:WORKCODE
 	 public Integer matchUserField;            //匹配字段
 	 public Integer matchoutsysfield;  		   //OA侧匹配字段  1:ID  2:loginid 3：MOBILE 4：EMAIL
 	 public Integer userDelType;              //删除类型 2：删除  其他：禁用
     public Integer isalluser;                //是否同步全部用户
     public Integer isexternal;               //是否同步外部用户 
     /**
      * Only 1 fetches and walks departments; 3 leaves user departments untouched, and any other
      * value places users under rootDeptId.
      */
     public Integer deptSyncType;             //部门同步类型  1：全部同步   3：不同步部门  
     /**
      * The full constructor overwrites these defaults. A scheduled run replaces tenantId from job
      * data but keeps this ip.
      */
     public String tenantId = "1";
 	 public String ip = "127.0.0.1";         
     /**
      * The operator written to manage logs and passed to every service call. Scheduled runs build
      * a synthetic operator with id "-1".
      */
     public SysBaseUserEntity baseUser;
     public List<HrmUserSyncCondEntity> syncCondList;	
     
 	 //部门、人员共用变量
 	 public List<Map<String, Object>>failData=new ArrayList<Map<String, Object>>();
 	//部门记录变量
 	 public Map<String,HrmDeptEntity> existDeptOaId2Dept=new HashMap<String, HrmDeptEntity>();//从下而上归属关系   
     /**
      * Data ids of the departments linked to this OA. Each one matched during the walk is removed,
      * and the remainder is deleted after users are done.
      */
     public List<String> existHasSyncDeptDataIdList=new ArrayList<String>();
     /**
      * Keyed by resolved parent id; the walk removes each entry once its children are handled.
      */
     public Map<String,List<Map<String, Object>>> oaParentId2ChildDeptList=new HashMap<String, List<Map<String, Object>>>();//从上而下归属关系
     public List<Map<String, Object>> oaRootDepts;
     /**
      * Prefixed ids of every fetched node: "fb_" for subcompanies and "bm_" for departments. The
      * prefix keeps a subcompany and a department that share a raw ID distinct.
      */
     public Set<String> oaDeptIdSet=new HashSet<String>();
     private int totalOaDeptCount=0;       
     /**
      * Department counters for the summary, where unchanged is the total minus added, edited and
      * linked.
      */
     private int deptAddCount=0;
     private int deptEditCount=0;
     private int deptRelateCount=0;
     
 	 //人员记录变量   
     private int userAddCount=0;
     private int userEditCount=0;
     private int userRelateCount=0;
     /**
      * Counts users whose manager or main account differed, in either the immediate pass or the
      * deferred pass. It is raised before the update is attempted.
      */
     private int editManageOrAccountCount=0;
     
     //人员关联记录
     public List<HrmUserAccountEntity> countRecordList = new ArrayList<HrmUserAccountEntity>();
     /**
      * Local user ids in the same order as countRecordList, so the same index range of both lists
      * covers the same users.
      */
     public List<String>countRecordHrmUserIdList=new ArrayList<String>();
     
     //处理进度
     private String endErrmsg="";
     private double endProgress=0.0;
     /**
      * OA user records whose manager or main account was not yet mapped when the record was seen.
      * They are resolved once all pages are in.
      */
     private List<JsonNode> waitDealManagerUserOrMainAccountData=new ArrayList<JsonNode>();
     
     /**
      * Used when Quartz creates the job. isFillData stays false, so execute loads everything from
      * the job data map.
      */
     public HrmPageSyncTask(){
         	
     }
     /**
      * 通讯录数据同步线程,进度参数设置
      * @param outsysInfo
      * @param rootDeptId
      * @param baseidType
      * @param useridField
      * @param matchUserField
      * @param matchoutsysfield
      * @param userDelType
      * @param isalluser
      * @param isexternal
      * @param deptSyncType
      * @param syncCondList
      * @param tenantId
      * @param baseUser
      * @param ip
      */
     public HrmPageSyncTask(IntegrateOutsysInfoEntity outsysInfo,Long rootDeptId,Integer baseidType,Integer useridField,
       	           	        Integer matchUserField,Integer matchoutsysfield,Integer userDelType,Integer isalluser,
       	           	        Integer isexternal,Integer deptSyncType,List<HrmUserSyncCondEntity> syncCondList,
       	           	        String tenantId, SysBaseUserEntity baseUser,String ip){
    	    this.outsysInfo=outsysInfo;
   	        this.rootDeptId=rootDeptId;  	 
       	  	this.baseidType=baseidType;    
       	   	this.useridField=useridField;   
       	   	this.matchUserField=matchUserField;      
       	   	this.matchoutsysfield=matchoutsysfield;  
       	   	this.userDelType=userDelType;    
       	   	this.isalluser=isalluser;   
       	   	this.isexternal=isexternal; 
       	   	this.deptSyncType=deptSyncType;    
       	   	this.syncCondList=syncCondList;   
   	   	    this.tenantId=tenantId; 
   	   	    this.baseUser=baseUser;  
   	   	    this.ip=ip;
   	   	    // Marks the settings as given, so execute skips the job data map and progress shows
   	   	    // every step.
   	   	    this.isFillData=true;
     }
     
     
     /**
      * 手动启动线程
      */
     @Override
 	 public void run() {
			// A null context works only for tasks built with the full constructor, since only the
			// scheduled path reads the job data map.
			try {
				this.execute(null);
				
			} catch (JobExecutionException e) {
				log.error(e.getMessage(),e);
			}
	 }
     
     /**
      * 通讯录同步
      */
     @Override
  	 public void execute(JobExecutionContext context) throws JobExecutionException {
      	log.info("开始同步企业："+tenantId+" ,通讯录数据，通过手动点击按钮执行："+isFillData);
      	// On false, the start step has already recorded -1 and written the end log. Returning
      	// here, before the try, skips the finally, so neither is repeated and the sync state is
      	// untouched.
      	if(!doManageLogStart(context,isFillData)){
      		return ;
      	}
      //初始化同步设置
        recordProgress(1, "初始化同步设置");
        boolean isSyncStateSet=false;//本次任务是否已将同步状态置为2
      try{
     	// A return from here on still runs the finally, which writes the failure log. The sync
     	// state is left alone because isSyncStateSet is still false.
     	try{
	 			    SysTenantEntity tenant=TenantCacheUtil.getTenantCache(tenantId,true);  
	 			    if(tenant==null){
	 			    	  recordProgress(-1, "企业数据不存在或已删除");
	 			    	  return ;
	 			    } 
     	 }catch (Exception e) {
 			   log.error(e.getMessage(),e);
 		       recordProgress(-1, "企业数据异常");
 		       return ;
 	     }

 	    // Sync state 2 means a run is in progress, so this run stops. State 1 is switched to 2,
 	    // and a missing row or any other value gets a new row with 2. The finally resets the state
 	    // only after this step succeeds.
 	    synchronized(lock){
 	    	try {
  			       Integer syncState = hrmUserSyncService.getHrmSyncStateByTenantId(tenantId);
  			       if(syncState != null && syncState == 2) {  			        
  			    	  recordProgress(-1, "存在同步任务，本次任务终止");
  			    	  log.error("Having the same task, terminating the task.");
  			    	  return ;
  			        }
  			        if(syncState != null && syncState == 1) {
  			           hrmUserSyncService.updateSyncState(tenantId, 2);

  			        } else {
  			           HrmUserSyncStateEntity syncStateEntity = new HrmUserSyncStateEntity();
  			           syncStateEntity.setStatus(2);
  			           syncStateEntity.setTenantId(tenantId);
  			           hrmUserSyncService.insertSyncState(syncStateEntity);
  			        }
  			        isSyncStateSet=true;
  		    } catch (Exception e) {
  		    	   log.error("同步状态矫正错误", e);
  		    	   recordProgress(-1, "同步状态矫正错误");
  		    	   return ;
  		    }
 	    } 
      // A return inside this block still reaches the finally, but it skips the user-cache refresh
      // after the catch.
      try{	
  	            //拉取OA通讯录部门数据
      		    recordProgress(2, "准备分部数据");
                List<Map<String, Object>> oaDeptEntityList=new ArrayList<Map<String, Object>>();
  		        StringBuffer condsubids=new StringBuffer("");
  		        StringBuffer conddeptids=new StringBuffer("");
  		        // Only full department sync fetches anything. With any other type oaDeptIdSet
  		        // stays empty, so without a configured root the single-top-node check below stops
  		        // the run.
  		        if(this.deptSyncType==1){//全部 
	  		        if(condsubids.length()<1&&conddeptids.length()>0){//(只按部门筛选)-不需要拉取分部
	  	             }else{//(只按分部筛选、所有分部、不筛选)
	  	            		// The response must hold a "data" array; otherwise the run stops with
	  	            		// the interface's errmsg or a default message.
	  	            		JsonNode oaCompanys=outsysInfoService.getCompanyListFromInterface(this.outsysInfo,condsubids.toString());
	  	            		if(oaCompanys==null||!oaCompanys.has("data")||!oaCompanys.get("data").isArray()){
	  	                         recordProgress(-1, StringUtils.defaultIfBlank(HttpClientUtils.getStr(oaCompanys, "errmsg"), "获取oa分部数据返回空"));
	  	                         return ;
	  		                }
	  	            	   for(JsonNode json:oaCompanys.get("data")){
	  	            		    Map<String, Object> oaCompany=new HashMap<String, Object>();
	  	            		    // Example: ID 5 with supSubCompanyID 0 becomes "fb_5" with parent
	  	            		    // "fb_0". If no "fb_0" is fetched, this subcompany is a top node.
	  	            		    oaCompany.put("ID", "fb_"+HttpClientUtils.getStr(json, "ID"));
	  	            		    oaCompany.put("Name", HttpClientUtils.getStr(json, "Name"));
	  	            		    oaCompany.put("ParentId_Company", "fb_"+HttpClientUtils.getStr(json, "supSubCompanyID"));
	  	            		    // Blank orders fall back to the default sort value, so later
	  	            		    // parseDouble calls see a number unless OA sends a non-numeric
	  	            		    // one.
	  	            		    oaCompany.put("showorder", StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "showorder"),DataValueConsts.HRM_DATA_SORT+""));
	  	            		    oaCompany.put("type", "1");
	  	            		    oaCompany.put("lang_data",json.get("lang_data"));	  	            		  
	  	            		    this.oaDeptIdSet.add(ObjectUtils.toString(oaCompany.get("ID")));	  	            		   
	  	            		    oaDeptEntityList.add(oaCompany);	  	                		                		
	  	               	    }	  	              	           	 
	  	            }
	  	            recordProgress(4,"准备部门数据");
	  	            JsonNode oaDepartments=outsysInfoService.getDepartmentListFromInterface(this.outsysInfo,condsubids.toString(),conddeptids.toString());
	  	            if(oaDepartments==null||!oaDepartments.has("data")||!oaDepartments.get("data").isArray()){
	                     recordProgress(-1, StringUtils.defaultIfBlank(HttpClientUtils.getStr(oaDepartments, "errmsg"), "获取oa部门数据返回空"));
	                     return ;
		                }
	  	            for(JsonNode json:oaDepartments.get("data")){
		  	           	    Map<String, Object> oaDept=new HashMap<String, Object>();
		  	           	    // Departments carry two parents: the department parent, used when it
		  	           	    // was fetched, and the subcompany, used as the fallback.
		  	           	    oaDept.put("ID", "bm_"+HttpClientUtils.getStr(json, "ID"));
		  	           	    oaDept.put("Name", HttpClientUtils.getStr(json, "Name"));
		  	           	    oaDept.put("ParentId_Department", "bm_"+HttpClientUtils.getStr(json, "supDepartmentID")); 
		  	           	    oaDept.put("ParentId_Company", "fb_"+HttpClientUtils.getStr(json, "SubCompanyID")); 
		  	           	    oaDept.put("showorder", StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "showorder"),DataValueConsts.HRM_DATA_SORT+""));	  	           	   
		  	           	    oaDept.put("type", "2");
		  	           	    oaDept.put("lang_data",json.get("lang_data"));
		  	           	    this.oaDeptIdSet.add(ObjectUtils.toString(oaDept.get("ID"))); 		  	           
		  	                oaDeptEntityList.add(oaDept);
		                   	    	    	
	  	            }
  	            
	  	            //不可进入递归处理
	  	            if(this.oaDeptIdSet.size()<1){
	  	            	recordProgress(-1, "没有部门数据");
	  	            	return ;
	  	            }
  		        }
	 	  	    recordProgress(6,"分析部门数据");
	 	  	    // Counts every fetched node, including a top node later mapped onto department 1,
	 	  	    // and feeds the summary total.
	 	  	    this.totalOaDeptCount=oaDeptEntityList.size();
                // Top nodes and the parent-to-children map both depend on oaDeptIdSet, so they
                // run only after both fetches have filled it.
                this.oaRootDepts = getOaRootDepartmentIdList(oaDeptEntityList);
                dealOaDept2ParentChildListMap(oaDeptEntityList);
  		        // Null makes the walk start from the top-node list. It stays null when a root was
  		        // configured, so every top node is synced under that root.
  		        Map<String,Object> currentJson = null;
	  	        // With no configured root, the single OA top node is mapped onto local department
	  	        // 1 and is not synced itself. Removing it from oaDeptIdSet makes its children
	  	        // fall back to rootDeptId when their parent is looked up, so they hang directly
	  	        // under department 1.
	  	        if(this.rootDeptId==null){//根部门判断
	  	               this.rootDeptId=1L;
	  	    	       // Example: subcompanies "fb_1" and "fb_2" with unknown parents are two top
	  	    	       // nodes, so the run stops here. An empty list stops it too.
	  	    	       if(oaRootDepts==null||oaRootDepts.size()!=1){	  	        
	  	    		        recordProgress(-1, "未设置同步根部门时，将OA顶级部门同步为根部门，但OA部门列表中存在多个顶级部门");
	  	                    return ;
	  	               }	  	    	 
	  	    	       Map<String,Object> oaRootDept=oaRootDepts.get(0);
	  	    	       if(!oaDeptIdSet.contains(oaRootDept.get("ID"))){
	  	    		       recordProgress(-1, "OA部门列表中，部门组织结构数据不合法");	  	    	    	
	  	    	           return ;
		               }
	  	    	       currentJson=oaRootDept;
	  	    	       oaDeptIdSet.remove(oaRootDept.get("ID")); 
	  	    }   
	  	    recordProgress(10,"正在部门同步");
            //处理部门
		    Map<String,HrmDeptEntity> hasSyncDeptOaID2HrmDept=getHasSyncDeptOaId2Dept();//OA数据id：本地数据库对象    	 
		    if(deptSyncType==1){
		    	dealChildDeptDataByParentId(currentJson,hasSyncDeptOaID2HrmDept); 
		    }	    
    	    recordProgress(20,"准备人员数据并同步");
  		    // Maps an OA user ID to a local user id. It is seeded from existing links and extended
  		    // as users are matched or created, so later pages and the deferred pass can resolve
  		    // managers and main accounts.
  		    Map<String,String> oaId2HrmUserMap =new HashMap<String, String>();
  		    
  		    //拉取人员数据
  		    List<HrmUserAccountEntity> hasSyncAccountList = hrmUserSyncService.getHrmUserAccountByOutsysId(outsysInfo.getId(), tenantId);	  		   		    
  		    List<String>alreadySyncDeleteList=new ArrayList<String>();
  		    List<String>alreadySyncDisableList=new ArrayList<String>();
  			if(hasSyncAccountList != null) {
  				// Links whose user is gone from the cache or has status 3 are not mapped, so a
  				// user OA still lists goes through the create path. Status 2 users stay mapped, so
  				// one still listed in OA is updated and its status corrected.
  				for(HrmUserAccountEntity t : hasSyncAccountList) {
  					hasSyncUserIdList.add(t.getHrmUserId());
  					hasRelateHrmUserIdList.add(t.getHrmUserId());
  					HrmUserEntity hasSyncUser =HrmCacheUtil.getUserCacheById(t.getHrmUserId(), true);
  					if(hasSyncUser==null||hasSyncUser.getStatus()==3){
  						alreadySyncDeleteList.add(t.getHrmUserId());
  					}else if(hasSyncUser.getStatus()==2){
  						alreadySyncDisableList.add(t.getHrmUserId());//纳入删除处理，涉及自定义属性删除问题
  						oaId2HrmUserMap.put(t.getOutsysUserId(), hasSyncUser.getId());
  					}else{
  						oaId2HrmUserMap.put(t.getOutsysUserId(), hasSyncUser.getId());
  					}  					
  				}
  			}	  	       		   			               
  			recordProgress(20,"正在第1批次人员同步");
	        // The page size comes from settings and the page count from the first response. An
	        // empty first page stops the run before any user is disabled or deleted.
	        int pagesize=BaseSettingUtils.getPageHrmSyncSize();
	        int pagecount=1;
            JsonNode oaUsers=outsysInfoService.getUserListPageFromInterface("", 1, pagesize,isexternal,isalluser,null, outsysInfo);
            if(oaUsers==null||!oaUsers.has("data")||oaUsers.get("data").size()<1){
         	   recordProgress(-1, "第1批次获取oa人员数据为空,同步终止");
               return ;
            }
            pagecount=HttpClientUtils.getInt(oaUsers, "pagecount");
            countOaUser=oaUsers.get("data").size();
            //1、处理人员
            doOAuserSyncTask(oaUsers,oaId2HrmUserMap,pagecount);
    	    if(pagecount>1){
    	        // Example: with 4 pages, progress after page 1 is 20 + 0.25 × 65 = 36.25.
    	        recordProgress(20+1.0/pagecount*65,"正在人员同步");
  	        }
    	    
  	        // Pages up to pagecount must have data or the run stops; past pagecount the loop keeps
  	        // fetching until an empty page. Example: with pagecount 3, pages 2 and 3 need data and
  	        // an empty page 4 ends the loop. A non-empty page 4 is processed and reported as 87.
  	        if(pagecount>1){//同步用户分页处理  	        	 	 	  	        	
  	        	    int pagenum=1;
	  		        while(true){
	  		        	    pagenum++;
	  					    oaUsers = outsysInfoService.getUserListPageFromInterface("", pagenum, pagesize,isexternal,isalluser,null, outsysInfo);
	  					  
	  					    if(pagenum<=pagecount && (oaUsers==null||!oaUsers.has("data")||oaUsers.get("data").size()<1) ){
		      	            	 recordProgress(-1, "第"+pagenum+"批次获取oa人员数据为空,同步终止");
			                     return ;
		                    }
			                if(oaUsers==null||!oaUsers.has("data")||oaUsers.get("data").size()<1){
			                	break;
		                    } 					
	  					    countOaUser+=oaUsers.get("data").size();
	  					    doOAuserSyncTask(oaUsers,oaId2HrmUserMap,pagecount); 	                 
	                        if(pagenum<=pagecount){     	                	
	                	        recordProgress(20+(double)pagenum/pagecount*65,"正在第"+pagenum+"批次人员同步(共"+pagecount+"批)");	                	
	                        }else{
	                	        recordProgress(87,"正在第"+pagenum+"批次人员同步");	                
	                        }
	                }
  	        }
  	        recordProgress(90, "正在清理人员");
  	      //1、处理删除或禁用人员
    	    if(hasSyncUserIdList.size()>0){
    	    	//这里需要排除已经是存在删除状态的，不需要再做处理
    	    	  hasSyncUserIdList.removeAll(alreadySyncDeleteList);//如果已经是删除状态了,则不需要作为禁用或则删除处理
    	    	  if(alreadySyncDeleteList.size()>0){
    	    		    hrmUserService.offLine(alreadySyncDeleteList);
    	    	  }
    	    	  if(this.userDelType!=null&&this.userDelType==2){//删除
    	    		   // Example: with a limit of 50, 60 linked users absent from OA stop the run
    	    		   // here, before any deletion, disabling or link write.
    	    		   if(hasSyncUserIdList.size()>BaseSettingUtils.getEmobileUserDeleteLimit()){
	    	      		    recordProgress(-1, "同步终止：<br>人员删除数量["+hasSyncUserIdList.size()+"]大于警示阀值["+BaseSettingUtils.getEmobileUserDeleteLimit()+"]删除被停止."
	    	      		    		+ "<br>请确认：1、同步范围是否调整。<br>"
	    	      		    		+ "2、OA是否确认需要离职"+hasSyncUserIdList.size()+"人。<br>"
	    	      		    		+ "如已确认,请修改： 系统管理-->属性设置-->系统配置数据-->OA同步到EM用户管理人员离职阀值,修改数值并保存后再次执行ecology同步！");
	    	      		   return ;	    	      		  	    	      		 
	    	           }
    	    		   // Group membership is updated before the users are deleted.
    	    		   msgGroupDeptService.hrmUserDelete(HrmIdConvertUtils.batchUserId2BaseUserId(hasSyncUserIdList,true));    	    		
    	    		   hrmUserService.deleteBatchHrmUser2DbService(hasSyncUserIdList,baseUser,ip);//通讯录将删除数据彻底删除
    	    		   alreadySyncDisableList.retainAll(hasSyncUserIdList);//OA中仍有的禁用人员已在更新时恢复启用，不删除
    	    		   hrmUserService.deleteBatchHrmUser2DbService(alreadySyncDisableList,baseUser,ip);//历史禁用变删除
    	    	  }else{//禁用    
    	    		   // Every remaining linked user gets status 2, including those already
    	    		   // disabled.
    	    		   hrmUserService.setBatchStatus2DbService(hasSyncUserIdList, 2,baseUser,ip);
    	    	  }
    	    }
    	    //2、处理人员关联
    	    recordProgress(92, "正在同步记录");
    	    if(countRecordList.size()>0){
    	    	// Old links are deleted and new ones saved in one transaction, so a failed save
    	    	// keeps the old links.
    	    	TransactionStatus tx=transactionManager.getTransaction(new DefaultTransactionDefinition());
    	    	try{
    	    		// Batches of 900. Example: 1900 rows give relatePageNum 2 and the ranges
    	    		// 0–900, 900–1800 and 1800–1900. With exactly 1800 rows the last range is
    	    		// empty and the start<end check skips it.
    	    		int relatepageSize=900;
    	    		int relatePageNum=countRecordList.size()/relatepageSize;
    	    		for(int i=0;i<=relatePageNum;i++){//分批处理
    	    			 int start=relatepageSize*i;
    	    			 int end=relatepageSize*(i+1);
    	    			 if(i>(relatePageNum-1)){
	    	    			 end=countRecordList.size(); 
    	    			 }
    	    			 if(start<end){
    	    				 // Old links of these users for this OA are deleted before the new
    	    				 // rows are saved. Both calls use the same index range of the parallel
    	    				 // lists.
    	    				 hrmUserSyncService.batchDeleteUserCountInSysInfo(outsysInfo.getId(),countRecordHrmUserIdList.subList(start, end),tenantId);
        		    		 hrmUserSyncService.batchSaveUserCount(countRecordList.subList(start, end));
        	            }
    	    		}    		    	
    	    		transactionManager.commit(tx);
    	    	}catch(Exception e){transactionManager.rollback(tx);log.error("Error in synchronizing OA record relate error,处理人员关联关系时错误", e);}
    	    }
    	    recordProgress(93, "正在清理部门");
    	    //3、处理部门清理
    	    if(deptSyncType==1 && existHasSyncDeptDataIdList.size()>0){
    	    	 // The service turns the leftover data ids into department open ids. Each one is
    	    	 // read from the cache, deleted through the service, and the cached entity's
    	    	 // status is set to 3.
    	    	 List<Long> deleteList=this.hrmDeptService.getRootDeptFromDeptDataIdList(existHasSyncDeptDataIdList,tenantId);
    	    	 for(Long deptOpenId:deleteList){
    	    		    HrmDeptEntity dept =HrmCacheUtil.getDeptCacheByOpenId(deptOpenId,tenantId, true);
    	    		    hrmDeptService.deleteDept2DbService(dept,baseUser,ip,false);
    	    		    dept.setStatus(3); 
    	    	 }
    	    }
    	    recordProgress(95, "上下级和主次账号数据处理");
    	    //4、处理上下级和主次账户的数据
    	    if(this.waitDealManagerUserOrMainAccountData.size()>0){
    	    	 // Runs after every page, so all users OA lists are in the map; ids that are still
    	    	 // unmapped are cleared.
    	    	 updateManagerUserOrMainAccountResidueData(oaId2HrmUserMap);
    	    }
    	    // Cleared after all main-account changes so that sub-account lists are rebuilt from
    	    // the new data.
    	    HrmCacheUtil.cleanSubAccountListCache();
    	    //5、处理人员群、部门变更通知群
    	    recordProgress(97, "通讯录同步完成，处理部门群");
    	    if(this.groupDeptList.size()>0){  
    	    	// The group service receives every old and new parent collected during the
    	    	// department walk in one batch.
    	    	this.msgGroupDeptService.hrmDeptUpdateBatch(this.groupDeptList);
    	    }
    	    recordProgress(99, "统计同步结果");
    	    // Clears the organization version numbers for the operator and tenant.
    	    VersionUtil.clearHrmListVersion(this.baseUser.getId(), this.tenantId);//清空组织结构版本号
    	    VersionUtil.clearMyHrmListVersion(this.baseUser.getId(), this.tenantId);
  	   } catch (Exception e) {
  		     log.error("Error in synchronizing OA Hrm and synchronous address error", e);
  		     recordProgress(-1, "同步出错,错误信息:"+e.getMessage());  		    
  	   }
  	   try{	    
  		    // Runs after the main block finishes or throws, so the tenant's cached user list is
  		    // refreshed even after a partial run.
  		    List<HrmUserEntity> userlist=this.hrmUserDao.getHrmUserByTenantIdForCache("");
	  	    if(userlist==null){
	  		     userlist=new ArrayList<HrmUserEntity>();
	  	    }
	  	    EhcacheDataCache.setAllHrmUserList(userlist);//更新当前企业人员列表缓存
  	   }catch(Exception e){
  		    log.error(e.getMessage(),e);
  	   }  
      }finally{
  		    // The percent is 95 or more only if the manager and main-account step was reached and
  		    // no later step recorded -1.
  		    if(this.endProgress>=95){//同步成功处理
  		    	String txt=getEndTipTxt(this.countOaUser);
  		    	recordProgress(100, txt);	  
  		    	// Tags and spaces are stripped from the HTML summary before it goes to the manage
  		    	// log.
  		    	txt=txt.replaceAll("<[.[^>]]*>","").replaceAll(" ","");
  		    	doManageLogEnd(txt);
		    }else{
		    	// Example: a department name error ends with the exception message followed by
		    	// ",同步进度百分比：-1.0".
		    	doManageLogEnd(this.endErrmsg+",同步进度百分比："+this.endProgress);
		    }
  		    try {
		    	    // State 3 is written only by a run that set state 2, so a run stopped by another's
		    	    // state 2 leaves it in place.
		    	    if(isSyncStateSet){
		    	        hrmUserSyncService.updateSyncState(tenantId, 3);
		    	    }
		    }catch (Exception ex) {
		    	     log.error("System synchronization progress is completed，but error when update sync state", ex);
 		    }	   
      }
    }
     
    /**
     * Handles one page of users. The duplicate-check set is new for each call, so new account
     * values are compared only within the page. A valid row whose OA ID is already mapped is
     * updated; otherwise it is created or matched. Its manager and main links are then fixed or
     * deferred.
     */
    private void doOAuserSyncTask(JsonNode oaUsers,Map<String,String> oaId2HrmUserMap,int pagecount) throws Exception{
    	    if(oaUsers.get("data")==null||!oaUsers.get("data").isArray()){
		       		return;
    	    }
    		Set<String> newOpenids=new HashSet<String>();
    		double dealtUserCount=0;
    		for(JsonNode json: oaUsers.get("data")){//同步前需要验证：存在是否已经人员映射，生成唯一的新成员账号
	            // A blank or missing ID becomes "" and serves as the default new account value.
	            String oaId = StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "ID"), "");
	            String newOpenid =oaId;
	                   
	            if(useridField==2) {
	                                        newOpenid = HttpClientUtils.getStr(json, "loginid");	
	            } else if(useridField==3) {
	                                        newOpenid = HttpClientUtils.getStr(json, "mobile");
	            } else if(useridField==4) { 
	                                        newOpenid = HttpClientUtils.getStr(json, "workcode");
	            }
	            
	            // Skipped rows are not removed from hasSyncUserIdList, so a linked user skipped
	            // here is disabled or deleted at the end.
	            if(StringUtils.isBlank(newOpenid)){  
		             addUserFailRecord(HttpClientUtils.getStr(json, "ID"),HttpClientUtils.getStr(json, "Name"),"新成员账号字段,设置值为空");	             
		        	 continue;
		        }else if(!newOpenids.add(newOpenid)){//报重复
		        	 addUserFailRecord(HttpClientUtils.getStr(json, "ID"),HttpClientUtils.getStr(json, "Name"),"新成员账号字段("+newOpenid+"),设置值重复");	
		        	 continue;
		        }	            
	            String hrmUserId = oaId2HrmUserMap.get(oaId);
	            if(StringUtils.isNotBlank(hrmUserId)){
	            	    // Removing the user keeps it from being disabled or deleted at the end.
	            	    hasSyncUserIdList.remove(hrmUserId);
		                dealOaUserForUpdate(json,hrmUserId,newOpenid);
	            }else{
		                dealOaUserForCreate(json,oaId2HrmUserMap,newOpenid);
	            }  
	            // Called after create or update so that the row's own OA ID is already in the map.
	            updateManagerUserOrMainAccountData(oaId2HrmUserMap,json);
	            if(pagecount==1){//当只有一页时
	            	dealtUserCount++;
		            // Example: with 40 users on one page, progress after the tenth is 20 + 10/40 ×
		            // 65 = 36.25.
		            recordProgress(20+dealtUserCount/oaUsers.get("data").size()*65,"正在人员同步");
	            }
      } 
    }
    /**
     * Resolves the OA manager and main-account IDs through the map. If either is set but not yet
     * mapped, the whole row is deferred and nothing is written now. Otherwise both are compared
     * with the cached user, and only a difference triggers the update, the manager cache refresh
     * and the group notice. Example: an unmapped managerID 77 with a blank mainid defers the row.
     */
    private void updateManagerUserOrMainAccountData(Map<String,String> oaId2HrmUserMap,JsonNode json) throws Exception{
    	 String managerID = HttpClientUtils.getStr(json, "managerID");
         String mainID = HttpClientUtils.getStr(json, "mainid");
         String managerUserId="",mainUserId="";
 	     HrmUserEntity update=new HrmUserEntity();	            		     
 	     if(StringUtils.isNotBlank(managerID)){
 	            managerUserId = oaId2HrmUserMap.get(managerID);
 	           //上级尚未同步，留待最后统一处理
 	    	    if(StringUtils.isBlank(managerUserId)){
                      this.waitDealManagerUserOrMainAccountData.add(json);
                      return ;
 	            }
 	    	    update.setManagerId(managerUserId);
         }else{
     	       // An empty string, not null, marks "no manager", so the comparison below treats
     	       // blank and missing alike.
     	       update.setManagerId("");     	
         }
         if(StringUtils.isNotBlank(mainID)){//主账号
     	        mainUserId = oaId2HrmUserMap.get(mainID);
     	       //主账号尚未同步，留待最后统一处理
      	    	if(StringUtils.isBlank(mainUserId)){
                     	this.waitDealManagerUserOrMainAccountData.add(json);
                      	return ;
      	        } 
      	    	update.setMainId(mainUserId);
         }else{
     	         update.setMainId("");  	        
         }
         String userId=oaId2HrmUserMap.get(HttpClientUtils.getStr(json, "ID"));
         HrmUserEntity user=HrmCacheUtil.getUserCacheById(userId, true);
         // Compared as blank-normalized strings, so null and "" count as equal.
         if(user!=null&&(!StringUtils.defaultIfBlank(user.getManagerId(), "").equals(StringUtils.defaultIfBlank(managerUserId, ""))
        		 ||!StringUtils.defaultIfBlank(user.getMainId(), "").equals(StringUtils.defaultIfBlank(mainUserId, "")))){
  	       	       	update.setId(user.getId());  	                      
  	       	    editManageOrAccountCount++;
  	       	       try {
  	       	       	    hrmUserService.update(update);      
  	       	            //清理或更新领导缓存标识
	  	       		    if(!StringUtils.defaultIfBlank(user.getManagerId(), "").equals(managerUserId)){
	  	       			    // The old and the new manager's cache entries are both cleared before
	  	       			    // the user's own manager entry is set.
	  	       			    HrmCacheUtil.clearUserManager(user.getManagerId(),tenantId);//更新上级,清理对应节点及指定下级
	  	       			    HrmCacheUtil.clearUserManager(managerUserId,tenantId);
  	       			        HrmCacheUtil.updateUserManagerCache(user.getId(),tenantId,update.getManagerId(),"");
	  	       		    }          	                  	       	        
  	       	       } catch (Exception e) {
  	       	    	    log.error("同步更新成员上级及修正次账号数据时错误："+e.getMessage(),e);
  	       	      }
  	       	     // The notice carries the new values and is sent even when the update failed,
  	       	     // since the catch only logs.
  	       	     user.setMainId(update.getMainId());//用更新后的数据发送通知
	 	         user.setManagerId(update.getManagerId());
	 	         msgGroupDeptService.hrmSubUserUpdate(user);
  	       }
    }
    /**
     * Works like the immediate pass, except that an ID still unmapped after all pages is written
     * as "". This removes any manager or main account the user had. Example: a managerID 77 that
     * never appeared in any page clears the stored manager.
     */
    private void updateManagerUserOrMainAccountResidueData(Map<String,String> oaId2HrmUserMap) throws Exception{
    	   for(JsonNode json:this.waitDealManagerUserOrMainAccountData){
   	           String managerID = HttpClientUtils.getStr(json, "managerID");
               String mainID = HttpClientUtils.getStr(json, "mainid");
               String managerUserId="",mainUserId="";
               HrmUserEntity update=new HrmUserEntity();	            		     
	           if(StringUtils.isNotBlank(managerID)){
	            	managerUserId = oaId2HrmUserMap.get(managerID);
             	    if(StringUtils.isBlank(managerUserId)){
	          	    	    update.setManagerId("");
		            }else{
	          	            
		      	            update.setManagerId(managerUserId);
		            }
               }else{
            	        update.setManagerId("");     	
               }
               if(StringUtils.isNotBlank(mainID)){//主账号
            	        mainUserId = oaId2HrmUserMap.get(mainID);
              	       if(StringUtils.isBlank(mainUserId)){
              	    	    update.setMainId("");
              	      	    
              	        }else{
              	       	    update.setMainId(mainUserId);
              	        } 
                
               }else{
            	        update.setMainId("");  	        
               }
               String userId=oaId2HrmUserMap.get(HttpClientUtils.getStr(json, "ID"));
               HrmUserEntity user=HrmCacheUtil.getUserCacheById(userId, true);
               if(user!=null&&(!StringUtils.defaultIfBlank(user.getManagerId(), "").equals(StringUtils.defaultIfBlank(managerUserId, ""))
              		 ||!StringUtils.defaultIfBlank(user.getMainId(), "").equals(StringUtils.defaultIfBlank(mainUserId, "")))){
 	       	       	      update.setId(user.getId());  	                      
 	       	           editManageOrAccountCount++;
 	       	       try {
 	       	       	       hrmUserService.update(update);      
 	       	               //清理或更新领导缓存标识
 	       	               if(!StringUtils.defaultIfBlank(user.getManagerId(), "").equals(managerUserId)){
	  	       		          HrmCacheUtil.clearUserManager(user.getManagerId(),tenantId);//更新上级,清理对应节点及指定下级
	  	       		          HrmCacheUtil.clearUserManager(managerUserId,tenantId);
	  	       		          HrmCacheUtil.updateUserManagerCache(user.getId(),tenantId,update.getManagerId(),"");
 	       		       } 
 	       	       } catch (Exception e) {
 	       	    	      log.error("同步更新成员上级及修正次账号数据时错误："+e.getMessage(),e);
 	       	      }
 	       	      user.setMainId(update.getMainId());//用更新后的数据发送通知
 	 	          user.setManagerId(update.getManagerId());
  	              msgGroupDeptService.hrmSubUserUpdate(user);
  	         }
   	         
         }
    }
    /**
     * Writes the end entry with the same fixed codes as the start entry, plus the current settings
     * from getConfig.
     */
    private void doManageLogEnd(String errmsg){
    	ManageLogEntity manageLog = new ManageLogEntity(baseUser.getId(), baseUser.getUserName(), baseUser.getHrmUserId(),
        		baseUser.getHrmUserName(), 2, 21, 2126,
                "同步结束，"+errmsg, "POST", getConfig().toString(),
                ip, baseUser.getTenantId());
    	LogUtils.doManageLog(manageLog);
    }
    /**
     * For scheduled runs it reads the TaskEntity from the merged job data, takes the tenant from
     * it and builds a synthetic operator. The start log is written before the settings are filled,
     * so its snapshot still shows them unset.
     */
    private boolean doManageLogStart(JobExecutionContext context,boolean isFillData){
        TaskEntity taskEntity = null;
        
        if (!isFillData) {
           taskEntity = (TaskEntity) context.getMergedJobDataMap().get("emobile_job_data");
           this.tenantId = taskEntity.getTenantId();         
     	   baseUser = new SysBaseUserEntity();
     	   baseUser.setId("-1");
           baseUser.setUserName("sysadmin(定时任务助手)");
           baseUser.setTenantId(tenantId);
     	             
        }
        ManageLogEntity manageLog = new ManageLogEntity(baseUser.getId(), baseUser.getUserName(), baseUser.getHrmUserId(),
        		baseUser.getHrmUserName(), 2, 21, 2126,
                "开始通讯录数据同步", "POST", getConfig().toString(),
                ip, baseUser.getTenantId());
        LogUtils.doManageLog(manageLog);
        if (!isFillData) {
           // The sync settings are filled only after the start log. A missing setting records -1
           // and returns false, which ends the run.
           boolean issuccess = autoFillTaskData(taskEntity,tenantId);  
           if(!issuccess) {
			  recordProgress(-1, "同步配置信息不存在或已删除");
	  		  doManageLogEnd("同步配置信息不存在或已删除");
	  		  return false;
		   }
        }	
        return true;
    }
     
    /**
     * Groups nodes under their resolved parent: a subcompany under its parent subcompany, and a
     * department under its parent department when that was fetched, otherwise under its
     * subcompany. Example: "bm_8" with supDepartmentID 0 points to "bm_0"; if that was not
     * fetched, it goes under "fb_3", its subcompany. Needs the full oaDeptIdSet.
     */
    private void dealOaDept2ParentChildListMap(List<Map<String, Object>> oaDeptEntityList){    	
    	 for(Map<String, Object> json:oaDeptEntityList){
  		     String type=ObjectUtils.toString(json.get("type")) ;
  		     String parentId="";
  		     if(type.equals("1")){//分部
  		    	 parentId=ObjectUtils.toString(json.get("ParentId_Company"));
  		      }else{
  		    	 parentId=ObjectUtils.toString(json.get("ParentId_Department"));  		    	  
  		    	 if(!oaDeptIdSet.contains(parentId)){
  		    		 parentId=ObjectUtils.toString(json.get("ParentId_Company"));
  		    	 }
  		      }
  		      if(oaParentId2ChildDeptList.get(parentId)!=null){
  			     oaParentId2ChildDeptList.get(parentId).add(json);
  		      }else{
  			     List<Map<String, Object>> departmentlist=new ArrayList<Map<String, Object>>();
  			     departmentlist.add(json);
  			     oaParentId2ChildDeptList.put(parentId, departmentlist);
  		      }
        }    	
    }
     
    private void recordProgress(double percent,String errmsg){
    	    // Manual runs cache every step; scheduled runs cache only values below 1 or above 99,
    	    // that is -1 and 100. The end fields are always updated, so the finally sees the last
    	    // step either way.
    	    if(this.isFillData||(percent<1||percent>99)){//保留同步开始及结束数据
  	  	         Map<String,Object> progress=new HashMap<String, Object>();
  	  	         progress.put("progress", percent);
  	  	         progress.put("errmsg", errmsg);
  	  	         AuthCacheUtils.makeSyncProgressCache(this.tenantId,progress);
    		}
    	    this.endErrmsg=errmsg;
    	    this.endProgress=percent;
    }

    /**
     * 创建人员
     * @param json
     * @param oaId2HrmUserMap
     * @param newOpenid
     * @return
     */
    public R dealOaUserForCreate(JsonNode json,Map<String,String> oaId2HrmUserMap,String newOpenid){    	
 	       if(StringUtils.isBlank(HttpClientUtils.getStr(json, "Name"))){     	    	 
 	    	   addUserFailRecord(HttpClientUtils.getStr(json, "ID"),"","新处理人员oa名称为空，该数据未处理");
 	    	   return R.error("新处理人员oa名称为空，该数据未处理");
 	       }  
 	       String matchBilateralUserfield=null;
 	       if(matchoutsysfield!= null && matchoutsysfield == 1) {
	           matchBilateralUserfield = HttpClientUtils.getStr(json, "ID");
	       } else if(matchoutsysfield!= null && matchoutsysfield == 2) {
	           matchBilateralUserfield = HttpClientUtils.getStr(json, "loginid");
	       } else if(matchoutsysfield!= null && matchoutsysfield == 3) {
	           matchBilateralUserfield = HttpClientUtils.getStr(json, "mobile");
	       } else if(matchoutsysfield!= null && matchoutsysfield == 4) {
	           matchBilateralUserfield = HttpClientUtils.getStr(json, "email");
	       }	        
 	       
	       try {
 	    	    List<HrmUserEntity> existUserList=null;
	    		if(StringUtils.isNotBlank(matchBilateralUserfield)) {
                        existUserList = hrmUserDao.isExistUserBySycnField(matchBilateralUserfield,matchUserField,tenantId);                     
                }	    		
	    		HrmUserEntity	existUser=null;
	    		if(existUserList!=null&&existUserList.size()>0){
	    			existUser=existUserList.get(0);
	    		}	    			    	    	
			    // Example: if local user U is already linked, a second OA user with the same
			    // mobile does not reuse U and is created as a new user.
			    if(existUser != null && !hasRelateHrmUserIdList.contains(existUser.getId())) {//存在关联匹配
			    	  hasRelateHrmUserIdList.add(existUser.getId());
                      R r = dealOaUserForUpdate(json, existUser.getId(), newOpenid);
                      // The link and the map entry are recorded whatever the update returns.
                      addSyncCountData(existUser.getId(), HttpClientUtils.getStr(json, "ID"),HttpClientUtils.getStr(json, "Name"));
                      this.userRelateCount++;
                      //人员映射（新）
	     				  oaId2HrmUserMap.put(HttpClientUtils.getStr(json, "ID"), existUser.getId());
                      return r;
                }else{//新增人员
		              // The department is always set on create; baseidType and the OA ID are
		              // passed to the service.
		              R r=hrmUserService.createDefaultTenantHrmUser2DbService(createDefaultTenantHrmUserVoByOaJson(json,newOpenid,true),baseUser,ip,baseidType,HttpClientUtils.getStr(json, "ID"));
			          if (r.getErrorCode() != 0) {
			        	       addUserFailRecord(HttpClientUtils.getStr(json, "ID"),HttpClientUtils.getStr(json, "Name"),r.getErrorMsg()+"("+r.getErrorCode()+")");
			          }else {
				            String id=ObjectUtils.toString(r.get("id"));
				            // A success without an id is recorded as a failure, and no link or map
				            // entry is stored.
				            if(StringUtils.isBlank(id)){
					           	    addUserFailRecord(HttpClientUtils.getStr(json, "ID"),HttpClientUtils.getStr(json, "Name"),"离职人员未添加");
				      	        	return R.error("离职人员未添加");			    		   
						    }
			        	    addSyncCountData(id, HttpClientUtils.getStr(json, "ID"),HttpClientUtils.getStr(json, "Name"));
	     				    this.userAddCount++;
	  						//人员映射（新）
	  						oaId2HrmUserMap.put(HttpClientUtils.getStr(json, "ID"), id);
              	 
			          }
                }
             } catch (Exception e) {
                  log.error("Create add or update User da error", e);
                  addUserFailRecord(HttpClientUtils.getStr(json, "ID"),HttpClientUtils.getStr(json, "Name"), e.getMessage());
                  return R.error("Create add or update User da error");
             }
	    	
	    	 return R.ok();
    }	
    /**
     * 更新处理
     * @param json
     * @param hrmUserId
     * @param newOpenid
     * @return
     * @throws Exception
     */
    public R dealOaUserForUpdate(JsonNode json,String hrmUserId,String newOpenid) throws Exception{
	        HrmUserEntity user=HrmCacheUtil.getUserCacheById(hrmUserId, true);
	        if(user==null){
		        return R.error(hrmUserId+" 数据库id对应的对象不存在");
	        }
	        String oaId=StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "ID"),"");
	  	    String oaName=StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "Name"),"");
	  	    String oaMobile=StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "mobile"),"");
	  	    String oaHeaderURL=StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "HeaderURL"),"");
	  	    String oaShoworder=StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "showorder"),DataValueConsts.HRM_DATA_SORT+"");
	  	    try {	  	    	
		  	    if(StringUtils.isBlank(oaName)){
		 	    	   addUserFailRecord(oaId,"","已关联人员oa名称为空，该数据未处理");
		 	    	   return R.error("已关联人员oa名称为空，该数据未处理");
		 	    }
		  	    String currLoginid="";
		  	    SysBaseUserEntity userBase=BaseUserCacheUtil.getBaseUserCache(user.getBaseUserId(), true);
		  	    if(userBase!=null){
		  	    	  currLoginid=userBase.getLoginId();
		  	    }		  	
		  	    
		  	    	// Sets a default order on the cached user when it has none, so the order check
		  	    	// below sees a value.
		  	    	if(user.getShoworder()==null){
		  	    	     user.setShoworder(DataValueConsts.HRM_DATA_SORT);
			       	}  	    	
	  	            // OA sex 0 becomes 1 and 1 becomes 2; other numbers pass through, and
	  	            // non-numeric values give 0. Example: "1" gives 2.
	  	            int gender=0;
	  			    if(HttpClientUtils.getStr(json, "sex")!=null&&RegexUtil.isNumeric(HttpClientUtils.getStr(json, "sex"))){
	  			    	  gender=Integer.parseInt(HttpClientUtils.getStr(json, "sex"));
	  			    	  if(gender==0){
	  			    		  gender=1;//男
	  			    	  }else if(gender==1){
	  			    	      gender=2;//女
	  			    	  }
	  			     }
	  			   boolean isMyDeptModify=isMyDepartmentModify(user,tenantId,json);
	  			   String seclevel = HttpClientUtils.getStr(json, "seclevel");
	   				   Integer oaseclevel = null;
			           // The security level is compared only when OA sends a number.
			           if(StringUtils.isNotBlank(seclevel)&&RegexUtil.isNumeric(seclevel)){
				           oaseclevel = Integer.parseInt(seclevel);
			           }
			           //自定义字段：提前判断入口，减少循环
			           boolean isUserAttrsModified=isUserAttrsModified(json,user);
			           
			           // Only non-"zh" language entries are compared; see isLangDataModified.
			           boolean isNameLangDataModified=isLangDataModified(user.getBaseUserId(),"em_sys_base_user:user_name",tenantId,json.get("lang_data"));
			           boolean isPositionLangDataModified=isLangDataModified(user.getId(),"em_hrm_user:position",tenantId,json.get("title_lang_data"));
		  	    	// A status other than 1 forces an update on its own. A non-numeric OA
		  	    	// showorder makes parseDouble throw, which the catch turns into a failure
		  	    	// record.
		  	    	if(!StringUtils.defaultIfBlank(user.getUserName(), "").equals(oaName)||
		  	    	   !StringUtils.defaultIfBlank(user.getMobile(), "").equals(oaMobile)||
	  	    	       !StringUtils.defaultIfBlank(user.getPosition(), "").equals(StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "title"), ""))||
	  	    	       !StringUtils.defaultIfBlank(user.getEmail(), "").equals(StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "email"), ""))||
	  	    	       !StringUtils.defaultIfBlank(user.getTelephone(), "").equals(StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "tel"), ""))||
	  	    	       !StringUtils.defaultIfBlank(user.getWorkcode(), "").equals(StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "workcode"), ""))||
	  	    	       !StringUtils.defaultIfBlank(user.getIdcard(), "").equals(StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "certificatenum"), ""))||
	  	    	       !StringUtils.defaultIfBlank(currLoginid, "").equals(StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "loginid"), ""))||
	  	    	       !StringUtils.defaultIfBlank(user.getOtherphone(), "").equals(StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "mobilecall"), ""))||
	  	    	       user.getGender()!=gender||!(oaseclevel==null||oaseclevel.equals(user.getSeclevel()))||!StringUtils.defaultIfBlank(user.getAvatar(), "").equals(oaHeaderURL)||
	  	    	       user.getShoworder()!=null&&!user.getShoworder().equals(Double.parseDouble(oaShoworder))||isMyDeptModify||
                       !newOpenid.equals(user.getUserId())||isUserAttrsModified||user.getStatus()!=1||isNameLangDataModified||isPositionLangDataModified){
		  	    		//拼接编辑描述
	  	    			StringBuffer editmsg=new StringBuffer("");
		  			    // Each differing field adds its old and new value to the edit message
		  			    // stored with the update.
		  			    if(!StringUtils.defaultIfBlank(user.getUserName(), "").equals(oaName)){
			  	    		  editmsg.append("  名字修改："+"原来值-"+user.getUserName()+",更新值-"+oaName);
			  			    }			  	    	  
		  			   if(!StringUtils.defaultIfBlank(user.getMobile(), "").equals(oaMobile)){
				  	    	  editmsg.append("  Mobile修改："+"原来值-"+user.getMobile()+",更新值-"+oaMobile);
			  			    }			  	    	  
			  			if(!StringUtils.defaultIfBlank(user.getPosition(), "").equals(StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "title"), ""))){
			  	    		  editmsg.append("  Position修改："+"原来值-"+user.getPosition()+",更新值-"+HttpClientUtils.getStr(json, "title"));
			  			    }	  	    	  
			  			if(!StringUtils.defaultIfBlank(user.getEmail(), "").equals(StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "email"), ""))){
			  	    		  editmsg.append("  Email修改："+"原来值-"+user.getEmail()+",更新值-"+HttpClientUtils.getStr(json, "email"));
			  			    }			  	    	  
			  			if(!StringUtils.defaultIfBlank(user.getTelephone(), "").equals(StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "tel"), ""))){
			  	    		  editmsg.append("  Telephone修改："+"原来值-"+user.getTelephone()+",更新值-"+HttpClientUtils.getStr(json, "tel"));
			  			    }			  	    	  
			  			if(!StringUtils.defaultIfBlank(user.getWorkcode(), "").equals(StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "workcode"), ""))){
			  	    		  editmsg.append("  workcode修改："+"原来值-"+user.getWorkcode()+",更新值-"+HttpClientUtils.getStr(json, "workcode"));
			  			    }			  	    	  
			  			if(!StringUtils.defaultIfBlank(user.getIdcard(), "").equals(StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "certificatenum"), ""))){
			  	    		  editmsg.append("  idcard修改："+"原来值-"+user.getIdcard()+",更新值-"+HttpClientUtils.getStr(json, "certificatenum"));
			  			    }			  	    	  
			  			if(!StringUtils.defaultIfBlank(currLoginid, "").equals(StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "loginid"), ""))){
			  	    		  editmsg.append("  loginid修改："+"原来值-"+currLoginid+",更新值-"+HttpClientUtils.getStr(json, "loginid"));
			  			    }			  	    	  
			  			if(!StringUtils.defaultIfBlank(user.getOtherphone(), "").equals(StringUtils.defaultIfBlank(HttpClientUtils.getStr(json, "mobilecall"), ""))){
			  	    		  editmsg.append("  Otherphone修改："+"原来值-"+user.getOtherphone()+",更新值-"+HttpClientUtils.getStr(json, "mobilecall"));
			  			    }			  	    	  
			  			if(user.getGender()!=gender){
			  	    		  editmsg.append("  gender修改："+"原来值-"+user.getGender()+",更新值-"+gender);
	  				        }			  				    	  
			  			if(!(oaseclevel==null||oaseclevel.equals(user.getSeclevel()))){
	  	 				      editmsg.append("  安全级别修改："+"原来值-"+user.getSeclevel()+",更新值-"+oaseclevel);
			  			    }			  				    	  
			  			if(user.getShoworder()!=null&&!user.getShoworder().equals(Double.parseDouble(oaShoworder))){
	  	 				      editmsg.append("  排序修改："+"原来值-"+user.getShoworder()+",更新值-"+oaShoworder);
	  				        }
			  			if(!newOpenid.equals(user.getUserId())){
	  	 				      editmsg.append("  标识id修改："+"原来值-"+user.getUserId()+",更新值-"+newOpenid);
	  				        }
						if(!StringUtils.defaultIfBlank(user.getAvatar(), "").equals(oaHeaderURL)){
							editmsg.append("  用户头像调整："+"原来值-"+user.getAvatar()+",更新值-"+oaHeaderURL);
						}
			  			 if(user.getStatus()!=1){
		  	 				   editmsg.append("  用户状态修正："+"原来值-"+user.getStatus()+",更新值-"+1);
		  			     }     
			  			 if(isMyDeptModify){
			  	 				   editmsg.append("  所属部门调整");
			  			  }
			  			 if(isNameLangDataModified){
			  	 				   editmsg.append("  用户名字多语言调整");
			  			  }
			  			 if(isPositionLangDataModified){
			  	 				   editmsg.append("  用户岗位多语言调整");
			  			  }
			  			 if(isUserAttrsModified){
			  	 				   editmsg.append("  用户自定义字段调整");
			  			  }
			  	    	  
		  	    		  // The department is included only when it changed.
		  	    		  DefaultTenantHrmUserVo hrmUserVo=createDefaultTenantHrmUserVoByOaJson(json,newOpenid,isMyDeptModify);	        		  
		  	    		  hrmUserVo.setId(user.getId());	  	    	
			  			  hrmUserVo.setEditmsg(editmsg.toString());
			  			  R r=hrmUserService.updateDefaultTenantHrmUser2DbService(hrmUserVo,baseUser,ip);
				          if (r.getErrorCode() != 0) {
				        	  addUserFailRecord(oaId,oaName,r.getErrorMsg()+"("+r.getErrorCode()+")");
				          }else {
				        	  // Group membership is refreshed only for main accounts whose
				        	  // department changed or whose userId contains "em_temp".
				        	  if((hrmUserVo.getIsSub()==null||!hrmUserVo.getIsSub())&&(isMyDeptModify||user.getUserId().contains("em_temp"))){//非次账号，部门调整或临时账号时处理群
				        		    msgGroupDeptService.hrmUserUpdate(user);
				        	  }
				        	  // Counted only when the service succeeds.
				        	  userEditCount++;
				        	  
				          }        	     
		  	    		  return r;
	  	    }
	  	   } catch (Exception e) {
	  		   log.error("HrmSyncTask - 关联人员更新错误", e);
	  		   addUserFailRecord(oaId,oaName,"关联人员更新，数据库处理失败");		   
	  		   return R.error("关联人员更新，数据库处理失败");
	  	   }		    
		    
	  	   return R.ok();     		   
    }

    /**
     * 判断OA接口是否调整了用户属性数据
     * @param json
     * @param user
     * @return
     */
	private boolean isUserAttrsModified(JsonNode json, HrmUserEntity user) {
		if(json.has("cusData")&&json.get("cusData").isArray()){//自定义字段判断
			List<String>keylist=new ArrayList<String>();
			List<String>valuelist=new ArrayList<String>();
			try{
				List<Map<String, Object>>attrs=HrmCacheUtil.getHrmUserExattr(user.getId(), tenantId, true);
				if(attrs!=null){
						for(Map<String, Object>userAttr:attrs){
							keylist.add(ObjectUtils.toString(userAttr.get("attr_tag")));
							valuelist.add(ObjectUtils.toString(userAttr.get("attr_value")));
						}
				}
		    }catch(Exception e){
				log.error("HrmSyncTask - isUserAttrsModified:error when determining whether attr is modified："+e.getMessage());
			}
			for(JsonNode attr:json.get("cusData")){//顺序无所谓用java list就可以了
				   String name=HttpClientUtils.getStr(attr, "name");
				   if(StringUtils.isNotBlank(name)&&keylist.contains(name)){
					   int index=keylist.indexOf(name);
					   String value=HttpClientUtils.getStr(attr, "value");
					   value=StringUtils.defaultIfBlank(value, "");
					   String currentValue=valuelist.get(index);
					   currentValue=StringUtils.defaultIfBlank(currentValue, "");
					   if(!value.equals(currentValue)){
						   return true; 
					   }
				   }				   
		}
		}	
		return false;
	}
    /**
     * A snapshot of the current settings, written into both manage log entries; outsysInfo and
     * baseUser are stored as strings.
     */
    private Map<String, Object> getConfig() {
        Map<String, Object> dataMap = new HashMap<String, Object>();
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
	 * 获取同步完成提示消息
	 * @param countOaUser
	 * @return
	 */
	private String getEndTipTxt(int countOaUser) {	          
	          String  errmsg = "同步完成。<p style='text-align:left;margin-top:10px;'>OA同步部门"
	          			+"(共<span style='font-weight: bold;'> "+this.totalOaDeptCount+" </span>条数据)：<br />新建<span style='font-weight: bold;'> "+this.deptAddCount+" </span>条，修改<span style='font-weight: bold;'> "+this.deptEditCount+" </span>条"
	          			+"，本地关联<span style='font-weight: bold;'> "+this.deptRelateCount+" </span>条"
	          			+"，不变<span style='font-weight: bold;'> "+(this.totalOaDeptCount-this.deptAddCount-this.deptEditCount-this.deptRelateCount)+" </span>条。"	          			
	          			+"<br>本地删除<span style='font-weight: bold;'> "+this.existHasSyncDeptDataIdList.size()+" </span>条"
	          			+"。修正主账号或上下级关系数据："+this.editManageOrAccountCount+"条。"	          			
	                     	          			
	          			+"</p><p style='text-align:left'>OA同步人员"
	          			+"(共<span style='font-weight: bold;'> "+countOaUser+" </span>条数据)：<br />新建<span style='font-weight: bold;'> "+this.userAddCount+" </span>条，修改<span style='font-weight: bold;'> "+this.userEditCount+" </span>条"
	          			+"，本地关联<span style='font-weight: bold;'> "+this.userRelateCount+" </span>条"
	          			+"，不变<span style='font-weight: bold;'> "+(countOaUser-failData.size()-this.userAddCount-this.userEditCount)+" </span>条，失败：<span style='color:red;font-weight: bold;'> "+failData.size()+" </span>条。"
	          			+"<br />本地"+(userDelType!=null&&userDelType==2?"删除":"禁用")+"<span style='font-weight: bold;'> "+this.hasSyncUserIdList.size()+" </span>条。</p>";
		      if(failData.size()>0){
		    	   errmsg+="失败详情："+failData;
		      }			
			return errmsg;
	}
	
	/***********************数据库操作****************************/
    /**
     * 获取归属当前ioa接口OA数据id：本地数据库对象
     * @return
     * @throws Exception
     */
    public Map<String,HrmDeptEntity> getHasSyncDeptOaId2Dept() throws Exception{
	        	
	     	List<HrmDeptEntity> hasSyncDeptList = hrmDeptDao.getHasSyncDeptList(outsysInfo.getId(),tenantId);
	        Map<String,HrmDeptEntity> oaId2HrmDept = new HashMap<String,HrmDeptEntity>();
	    	if(hasSyncDeptList != null) {
	    		for(HrmDeptEntity dept : hasSyncDeptList) {
	    			    if(dept.getOutsysDeptType()==1){//分部	    				   
	    			    	  oaId2HrmDept.put("fb_"+dept.getOutsysDeptId(), dept); 
	    			    	  this.existDeptOaId2Dept.put("fb_"+dept.getOutsysDeptId(),dept);
			          }else{//部门		    
			    	           oaId2HrmDept.put("bm_"+dept.getOutsysDeptId(), dept); 
			    	           this.existDeptOaId2Dept.put("bm_"+dept.getOutsysDeptId(),dept); 
			    	  }	
		    		  this.existHasSyncDeptDataIdList.add(dept.getId()); 
		    	}	    		
	    	}	    	
	     	return oaId2HrmDept;
    }
    
    
    //记录人员关联关系
  	protected void addSyncCountData(String hrmUserId,String oaUserId,String oaUserName) {
  	        HrmUserAccountEntity account = new HrmUserAccountEntity();
  	        account.setId(IdUtils.getUuidByJdk());
  		    account.setHrmUserId(hrmUserId);
  			account.setOutsysId(outsysInfo.getId());
  			account.setOutsysUserId(oaUserId);
  			account.setOutsysUserName(oaUserName);
  			account.setTenantId(tenantId);  		
  		    countRecordList.add(account);
  		    countRecordHrmUserIdList.add(account.getHrmUserId());
    }

    /**
     * 通过定时任务填充同步配置数据
     * @param taskEntity
     * @param tenantId
     * @return
     */
    public boolean autoFillTaskData(TaskEntity taskEntity,String tenantId) {//补齐数据
      	  try {
		            HrmUserSyncSetEntity syncSet = hrmUserSyncService.getSyncSetByTaskId(taskEntity.getId());
		            if (syncSet == null) {
			            log.info("定时同步任务执行时，任务关联的同步设置不存在，定时任务本次结束.task id ： " + taskEntity.getId());
			            return false;
		            }else{
		        	    outsysInfo = outsysInfoService.queryObject(syncSet.getOutsysId());
		        	    if(StringUtils.isNotBlank(syncSet.getRootDeptId())&&RegexUtil.isDigits(syncSet.getRootDeptId())){
				            this.rootDeptId=Long.parseLong(syncSet.getRootDeptId());
		        	    }
		        	    this.baseidType=syncSet.getBaseidType();   
		        	    this.useridField=syncSet.getUseridField();   
		        	    this.matchUserField=syncSet.getMatchUserField();   
		        	    this.matchoutsysfield=syncSet.getMatchOutsysField();  
		        	    this.userDelType=syncSet.getUserDelType();    
		        	    this.isalluser=syncSet.getIsalluser();   
		        	    this.isexternal=syncSet.getIsexternal(); 
		        	    this.deptSyncType=syncSet.getDeptSyncType();   
		        	    this.syncCondList=hrmUserSyncService.getSyncCondListByOutsysId(syncSet.getOutsysId(), tenantId);	        	
		            }    
		    } catch (Exception e) {
		    	         log.info("定时同步任务执行时，任务关联的同步设置 查询相关数据错误 ： ", e);
		    	         return false;
		    }
		    return true;
    }
    /**
     * Fills the same fields as the task variant, but from a given setting. A null setting throws
     * inside the try and returns false.
     */
    public boolean autoFillTaskData(HrmUserSyncSetEntity syncSet,String tenantId) {
  	  try {            
		            outsysInfo = outsysInfoService.queryObject(syncSet.getOutsysId());
		        	if(StringUtils.isNotBlank(syncSet.getRootDeptId())&&RegexUtil.isDigits(syncSet.getRootDeptId())){
			            this.rootDeptId=Long.parseLong(syncSet.getRootDeptId());
		        	}		        	
		        	this.baseidType=syncSet.getBaseidType();   
		        	this.useridField=syncSet.getUseridField();   
		        	this.matchUserField=syncSet.getMatchUserField();   
		        	this.matchoutsysfield=syncSet.getMatchOutsysField();  
		        	this.userDelType=syncSet.getUserDelType();    
		        	this.isalluser=syncSet.getIsalluser();   
		        	this.isexternal=syncSet.getIsexternal(); 
		        	this.deptSyncType=syncSet.getDeptSyncType();   
		        	this.syncCondList=hrmUserSyncService.getSyncCondListByOutsysId(syncSet.getOutsysId(), tenantId);	        	
		                
		    } catch (Exception e) {
		    	         log.info("定时同步任务执行时，任务关联的同步设置 查询相关数据错误 ： ", e);
		    	         return false;
		    				}
		    return true;
     }
    
	    public void addUserFailRecord(String id,String name,String errmsg){
	    	    Map<String, Object> failRecord=new HashMap<String, Object>();
	    	    failRecord.put("id", id);
	    	    failRecord.put("name", name);
	    	    failRecord.put("errmsg", errmsg);
	    	    this.failData.add(failRecord);
	    	    
	    }
	    /**
	     * 处理部门递归
	     * @param currentJson
	     * @param hasSyncDeptOaID2HrmDept
	     * @throws Exception 
	     */
	    public void dealChildDeptDataByParentId(Map<String, Object> currentJson,Map<String,HrmDeptEntity> hasSyncDeptOaID2HrmDept) throws Exception{
	    	   List<Map<String, Object>> oaChildDepts =null;
	    	   if(currentJson==null){
		           oaChildDepts = this.oaRootDepts;
	    	   }else{
	    		   oaChildDepts=this.oaParentId2ChildDeptList.get(ObjectUtils.toString(currentJson.get("ID")));
	    		   // Each parent's list is removed once taken, so no list is walked twice.
	    		   this.oaParentId2ChildDeptList.remove(ObjectUtils.toString(currentJson.get("ID")));//直接清理内存，减少内存消耗
	    	   }
		       if(oaChildDepts!=null){    	
			       	HrmDeptEntity depttemp=null;

			       	for(Map<String, Object> json:oaChildDepts){
			       		    String oaDeptId=ObjectUtils.toString(json.get("ID"));		    		     
			     		    String type=ObjectUtils.toString(json.get("type"));
			     		    // The thrown exception reaches execute's catch, which replaces this
			     		    // message with its own -1 entry carrying the exception text.
			     		    if(StringUtils.isBlank(ObjectUtils.toString(json.get("Name")))){//部门名称不能为空
			     		    	  recordProgress(-1,"部门id为"+oaDeptId.replace("bm_","").replace("fb_","")+"，部门名称为空");
			     		    	  throw new EMException("部门id为"+oaDeptId.replace("bm_","").replace("fb_","")+",部门名称为空");
			     		    }
			 	    	    depttemp=hasSyncDeptOaID2HrmDept.get(oaDeptId);
			 	    	    if(depttemp!=null){//关联或更新(可能处理过的，后期再处理时引起更新失败，因为存在1个以上匹配也处理过了,已处理过，不需要再处理了))
			 	    	    	   String currentOaParentId="";
			 	    	    	   if(type.equals("1")){//分部
							            currentOaParentId=ObjectUtils.toString(json.get("ParentId_Company"));
			 	    	    	   }else{
							            currentOaParentId=ObjectUtils.toString(json.get("ParentId_Department"));
								        if(!this.oaDeptIdSet.contains(currentOaParentId)){
									       currentOaParentId=ObjectUtils.toString(json.get("ParentId_Company"));
							            }
							       }
			 	    	    	   Long currentSysParentId=null;
					               // A parent that was not fetched, or the top node mapped onto
					               // department 1, resolves to rootDeptId. Example: with no
					               // configured root, "fb_2" under the removed "fb_1" is hung
					               // under department 1.
					               if(this.oaDeptIdSet.contains(currentOaParentId)){//包含,说明存在
							          HrmDeptEntity currentSysDept=this.existDeptOaId2Dept.get(currentOaParentId);
							          if(currentSysDept!=null){
							              currentSysParentId=currentSysDept.getDeptId();
							          }			        
							       }
					               // A missing, zero or self parent falls back to rootDeptId.
					               if(currentSysParentId==null||currentSysParentId==0L||(currentSysParentId==depttemp.getDeptId())){//这里需要防止出现以下级为上级的情况，理论上不会出现
					            	  currentSysParentId= this.rootDeptId;
					               }
					               			 	    	    	  
 			 	    	    	   boolean langDataModified=isLangDataModified(depttemp.getId(),"em_hrm_dept:dept_name",tenantId,(JsonNode)json.get("lang_data"));
 			 	    	    	   if(!StringUtils.defaultIfBlank(depttemp.getDeptName(), "").equals(json.get("Name")+"")||
			 	    	    		   !currentSysParentId.equals(depttemp.getParentId())||
			 	    	    		   depttemp.getShoworder()==null||
			 	    	    		   !depttemp.getShoworder().equals(Double.parseDouble(ObjectUtils.toString(json.get("showorder"))))||langDataModified||
			 	    	    		   (StringUtils.isNotBlank(depttemp.getAllParentIds())&&!depttemp.getAllParentIds().contains(",1,"))){//部门需要更新
			 	    	    		   HrmDeptVo hrmVo = new HrmDeptVo();
				 	    	    	   hrmVo.setName(ObjectUtils.toString(json.get("Name")));
				 	    	    	   hrmVo.setId(depttemp.getDeptId());		    
				 	    	    	   if(StringUtils.isNotBlank(ObjectUtils.toString(json.get("showorder")))&&RegexUtil.isNumeric(ObjectUtils.toString(json.get("showorder")))){
				 	    	    	        hrmVo.setOrder(Double.parseDouble(ObjectUtils.toString(json.get("showorder"))));
			                            }
				 	    	    	   hrmVo.setParentid(currentSysParentId);
				 	    	    	   hrmVo.setLang_data(convertOaLangData2LangVo((JsonNode)json.get("lang_data")));
			 	    	    	       depttemp.setOutsysId(outsysInfo.getId());
			 	    	    	       depttemp.setOutsysDeptType(Integer.parseInt(type));
			 	    	    	       // Prefixes are stripped before storing; for example,
			 	    	    	       // "bm_12" is saved as "12" with type 2.
			 	    	    	       depttemp.setOutsysDeptId(oaDeptId.replaceAll("fb_", "").replaceAll("bm_", "")); //保持数值内容,标记为正常存在的	
			 	    	    		   // With the group setting on and a changed parent, both the
			 	    	    		   // old and the new parent go into groupDeptList.
			 	    	    		   if(BaseSettingUtils.getEnableGroupDept()==1){//开启对应群的调整记录
			 	    	    			   if(currentSysParentId.intValue()!=depttemp.getParentId().longValue()){//上级发生了调整
			 	    	    				   HrmDeptEntity orgParentDept=HrmCacheUtil.getDeptCacheByOpenId(depttemp.getParentId(),this.baseUser.getTenantId(), true);
				 	    	    	           if(orgParentDept!=null){
				 	    	    	        	   this.groupDeptList.add(orgParentDept);
				 	    	    	           }
				 	    	    	           HrmDeptEntity currParentDept=HrmCacheUtil.getDeptCacheByOpenId(currentSysParentId, this.baseUser.getTenantId(), true);
				 	    	    	           if(currParentDept!=null){
				 	    	    	        	   this.groupDeptList.add(currParentDept);
				 	    	    	            }
			 	    	    			   }
			 	    	    	    }
			 	    	    	    StringBuffer editmsg=new StringBuffer("");
					  			    if(!StringUtils.defaultIfBlank(depttemp.getDeptName(), "").equals(json.get("Name")+"")){
					  	    		    editmsg.append(" 部门名称修改:原名称："+StringUtils.defaultIfBlank(depttemp.getDeptName(), "")+",新部门名称："+json.get("Name"));
					  			    }
					  			    if(!currentSysParentId.equals(depttemp.getParentId())){
					  	    		    editmsg.append(" 部门父id修改:原父ID："+depttemp.getParentId()+",新父ID："+currentSysParentId);
					  			    }
					  			    if(depttemp.getShoworder()==null||!depttemp.getShoworder().equals(Double.parseDouble(ObjectUtils.toString(json.get("showorder"))))){
					  	    		    editmsg.append(" 部门排序值修改："+"原排序："+depttemp.getShoworder()+",新排序："+json.get("showorder"));
					  			    }
					  			    if(langDataModified){
					  	    		    editmsg.append(" 部门多语言修改.");
					  			    }
					  			    if((StringUtils.isNotBlank(depttemp.getAllParentIds())&&!depttemp.getAllParentIds().contains(",1,"))){
					  	    		    editmsg.append(" 部门修正："+depttemp.getAllParentIds());
					  			    }
					  			    hrmVo.setEditmsg(editmsg.toString());
			        		   
									// A service error records -1 and throws, which stops the whole
									// run.
									R r=hrmDeptService.updateDept2DbService(depttemp,hrmVo,baseUser,ip);
							        this.deptEditCount++;
							        if (r.getErrorCode() != 0) {
							    	   recordProgress(-1,"部门id为"+oaDeptId.replace("bm_","").replace("fb_","")+"，部门名称为"+json.get("Name")+",错误原因："+r.getErrorMsg());  
				 		    		   throw new EMException("部门id为"+oaDeptId.replace("bm_","").replace("fb_","")+",部门名称"+json.get("Name")+",错误:"+r.getErrorMsg());
				 		    	    }
			 	    	    	}			 		    	    
			 		    	    // Matched departments leave the list so they are not deleted at
			 		    	    // cleanup.
			 		    	    existHasSyncDeptDataIdList.remove(depttemp.getId());//剩余的是不存在或管理中，需要处理成删除
			 		    	    
			 	    	    }else{		 	    	    	
				                  String currentOaParentId="";
				                  if(type.equals("1")){//分部
					                 currentOaParentId=ObjectUtils.toString(json.get("ParentId_Company"));
			 	    	          }else{
				     	            currentOaParentId=ObjectUtils.toString(json.get("ParentId_Department"));
								    if(!this.oaDeptIdSet.contains(currentOaParentId)){
								    	 currentOaParentId=ObjectUtils.toString(json.get("ParentId_Company"));
								    }
			 	    	    	  }
				                  Long currentSysParentId=null;
						          if(this.oaDeptIdSet.contains(currentOaParentId)){//包含,说明存在
						    	      HrmDeptEntity currentSysDept=this.existDeptOaId2Dept.get(currentOaParentId);
						    	      if(currentSysDept!=null){
						    	          currentSysParentId=currentSysDept.getDeptId();
						    	      }
						          }	
						          // A new department has no link to compare, so only a missing or
						          // zero parent falls back to rootDeptId.
						          if(currentSysParentId==null||currentSysParentId==0L){//上级不存在时挂到根部门
				            	      currentSysParentId= this.rootDeptId;
						          }
						          // A local department with the same name, directly under the
						          // target parent and not yet linked, is reused instead of
						          // creating a duplicate. Example: a local "Finance" under 1 with
						          // no outsysId is linked to an OA "Finance" whose parent maps to
						          // 1.
						          depttemp=judgeDeptExistInSameRoot(ObjectUtils.toString(json.get("Name")),currentSysParentId);
						          if(depttemp==null){//新增
                                         depttemp = new HrmDeptEntity();
                                         depttemp.setDeptId(0L);//重新生成
                                         depttemp.setDeptName(ObjectUtils.toString(json.get("Name")));
                                         depttemp.setParentId(currentSysParentId);
                                         depttemp.setTenantId(tenantId);
                                         if(StringUtils.isNotBlank(ObjectUtils.toString(json.get("showorder")))&&RegexUtil.isNumeric(ObjectUtils.toString(json.get("showorder")))){
                                               depttemp.setShoworder(Double.parseDouble(ObjectUtils.toString(json.get("showorder"))));
						                }
                                        depttemp.setOutsysId(outsysInfo.getId());
                                        depttemp.setOutsysDeptType(Integer.parseInt(type));
                                        depttemp.setOutsysDeptId(oaDeptId.replaceAll("fb_", "").replaceAll("bm_", ""));
                                        depttemp.setOutsysDeptType(Integer.parseInt(type));
                                        
		        		                R r=hrmDeptService.createDept2DbService(depttemp,convertOaLangData2LangVo((JsonNode)json.get("lang_data")),baseUser,ip);
								        this.deptAddCount++;
								        if (r.getErrorCode() != 0) {
								    	   recordProgress(-1,"部门id为"+oaDeptId.replace("bm_","").replace("fb_","")+"，部门名称为"+json.get("Name")+",错误原因："+r.getErrorMsg());  
					 		    		   throw new EMException("部门id为"+oaDeptId.replace("bm_","").replace("fb_","")+",部门名称"+json.get("Name")+",错误:"+r.getErrorMsg());
					 		    	    }
								        this.existDeptOaId2Dept.put(oaDeptId, depttemp);//重要，解决可能出现：“丸子部门A”-》（ID=1,分部：丸子区域，名字：丸子部门A），  “丸子部门A”-》（ID=6，部门：丸子部门南区，名字：丸子部门A）
								        
						          }else{//关联
						                  depttemp.setOutsysId(outsysInfo.getId());
						                  depttemp.setOutsysDeptType(Integer.parseInt(type));
						                  depttemp.setOutsysDeptId(oaDeptId.replaceAll("fb_", "").replaceAll("bm_", ""));
						                  depttemp.setOutsysDeptType(Integer.parseInt(type));

						                  // Linking keeps the local name and sends the order,
						                  // parent and languages.
						                  HrmDeptVo hrmVo = new HrmDeptVo();
				   	  	                  hrmVo.setId(depttemp.getDeptId());
				   	  	                  String showorderstr=ObjectUtils.toString(json.get("showorder"));
				   	  	                  if(StringUtils.isNotBlank(showorderstr)&&RegexUtil.isNumeric(showorderstr)){
			   	  	                        hrmVo.setOrder(Double.parseDouble(showorderstr));
			                              }
				   	  	                  hrmVo.setParentid(currentSysParentId);
				   	  	                  hrmVo.setLang_data(convertOaLangData2LangVo((JsonNode)json.get("lang_data")));
						                  R r=hrmDeptService.updateDept2DbService(depttemp,hrmVo,baseUser,ip);
						                  this.deptRelateCount++;
						                  if (r.getErrorCode() != 0) {
									    	   recordProgress(-1,"部门id为"+oaDeptId.replace("bm_","").replace("fb_","")+"，部门名称为"+json.get("Name")+",错误原因："+r.getErrorMsg());  
						 		    		   throw new EMException("部门id为"+oaDeptId.replace("bm_","").replace("fb_","")+",部门名称"+json.get("Name")+",错误:"+r.getErrorMsg());	 		    		   
						 		    	     }
						                  this.existDeptOaId2Dept.put(oaDeptId, depttemp);
						          }
			 	    	   }			 		    
			 		       // Recursing after the child is stored lets its own children resolve
			 		       // their local parent.
			 		       dealChildDeptDataByParentId(json,hasSyncDeptOaID2HrmDept);
			     	       departmentDealCount++;
			     	       // Example: with 50 nodes in oaDeptIdSet, progress after 25 is 10 +
			     	       // 25/50 × 10 = 15.
			     	       recordProgress(10+departmentDealCount/this.oaDeptIdSet.size()*10,"正在部门同步");   
			        }
		       }
	    }
	    
	    /**
	     * 判断语言包是否存在修改
	     * @param dataId
	     * @param dataTag
	     * @param tenantId
	     * @param oaLangData
	     * @return
	     * @throws Exception 
	     */
	    private boolean isLangDataModified(String dataId,String dataTag,String tenantId,JsonNode oaLangData) throws Exception{
	    	if(oaLangData!=null&&oaLangData.isArray()){
	    		 for(JsonNode lang:oaLangData){
	    			  String langTag=HttpClientUtils.getStr(lang, "lang_tag");
	    			  if(StringUtils.isNotBlank(langTag)&&!"zh".equals(langTag)){
	    				  String setValue=HttpClientUtils.getStr(lang, "set_value");
	    				  setValue=StringUtils.defaultIfBlank(setValue, "");
	    				  String dbSetValue = langDataService.getSetValueByDataIdAndLangTag(dataId,dataTag, tenantId, langTag, "");
	    				  if(!setValue.equals(dbSetValue)){
	    					     return true;
	    				  }
	    		      }
	    		 }
	    	}
	    	return false;
	    }
		/**
		 * 多语言封装为List
		 * @param oaLangData
		 * @return
		 */
		private List<SysLangDataVo> convertOaLangData2LangVo(JsonNode oaLangData) {
			if(oaLangData!=null&&oaLangData.isArray()){
				List<SysLangDataVo> volist=new ArrayList<SysLangDataVo>();
				SysLangDataVo tempVo=null;
				for(JsonNode lang:oaLangData){
					tempVo=new SysLangDataVo();
					tempVo.setLang_tag(HttpClientUtils.getStr(lang, "lang_tag"));
					tempVo.setSet_value(HttpClientUtils.getStr(lang, "set_value"));
					volist.add(tempVo);
				}
				return volist;
			}
			return null;
		}
		
		/**
		 * 自定义字段封装
		 * @param attrNode
		 * @return
		 */
		private Map<String, List<AttrVo>> convertOaAttrData2AttrVo(JsonNode attrNode) {
			 if(attrNode!=null&&attrNode.isArray()){
				    Map<String, List<AttrVo>> extattr=new HashMap<String, List<AttrVo>>();
					List<AttrVo> attrs=new ArrayList<AttrVo>();
					AttrVo tempVo=null;
					for(JsonNode attr:attrNode){
						 tempVo=new  AttrVo();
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
	     * A node is a top node when its resolved parent, chosen as in the parent-to-children map,
	     * is not among the fetched ids. Needs the full oaDeptIdSet.
	     */
	    public List<Map<String, Object>> getOaRootDepartmentIdList(List<Map<String, Object>> oaDeptEntityList){
	    	   //找出顶层部门,便于递归处理
	    	   List<Map<String, Object>> rootlist=new ArrayList<Map<String, Object>>();
	    	   for(int i=0;i<oaDeptEntityList.size();i++){
	 		       Map<String, Object> json=oaDeptEntityList.get(i);
	 		       String type=ObjectUtils.toString(json.get("type")) ;
	 		       String parentId="";
	 		       if(type.equals("1")){//分部
	 		    	   parentId=ObjectUtils.toString(json.get("ParentId_Company"));
	 		       }else{
	 		    	   parentId=ObjectUtils.toString(json.get("ParentId_Department"));  		    	  
	 		    	   if(!this.oaDeptIdSet.contains(parentId)){
	 		    		   parentId=ObjectUtils.toString(json.get("ParentId_Company"));
	 		    	   }
	 		       }	 		
	 		       if(!this.oaDeptIdSet.contains(parentId)){//不包含上级，即为顶层
	 		    	   rootlist .add(json);
	 		       }
	    	   }
	    	   return rootlist;
	    }
	    
	    /**
	     * Returns the first department with this exact name whose parent equals the given id and
	     * that has no outsysId, or null when none matches.
	     */
	    public HrmDeptEntity judgeDeptExistInSameRoot(String deptname,Long rootDeptId) throws Exception{
		        List<HrmDeptEntity> depts=HrmCacheUtil.getDeptListByParentId(null, rootDeptId, this.tenantId);
		        if(depts!=null){
			        for(HrmDeptEntity dept:depts){
				             if(Objects.equals(dept.getParentId(),rootDeptId)&&dept.getDeptName().equals(deptname)&&StringUtils.isBlank(dept.getOutsysId())){//同名且未关联外部系统的部门
				            	 return dept;
                             }
			        } 		   
		        }
		        return null;
	    }
	    public HrmDeptEntity getUserOaDept(String hrmUserId) throws Exception{
	    	    return hrmDeptDao.getEverOaDeptId(hrmUserId, outsysInfo.getId(), tenantId);
	    }

	    /**
	     * 从oajson部门id信息重新挂接上级信息和人员归属处理
	     * @param oaDeptDataId
	     * @return
	     * @throws Exception 
	     */
		private Long getDepartmentFromOaJson(String oaDeptDataId) throws Exception{
	        	Long openId=null;
	        	if(this.deptSyncType!=3){//非不同步部门
	        		 //默认放到根部门
	     		     openId = this.rootDeptId;
	      		     if(this.deptSyncType==1){//全部同步，根据当前的存储关系来处理
	      			    if(oaDeptIdSet.contains("bm_"+oaDeptDataId)){//包含,说明存在,也有可能当前存在，不是同步的
	      			    	HrmDeptEntity cdept=this.existDeptOaId2Dept.get("bm_"+oaDeptDataId);
	      			    	openId=(cdept!=null?cdept.getDeptId():null);
	      			    }
	      		        if(openId!=null){//存在，判断当前数据库是否存在
	      				         String currentDeptDataId = HrmIdConvertUtils.deptOpenId2Id(openId,tenantId,true);
		       			         if(StringUtils.isBlank(currentDeptDataId)){//删除了
		       				          openId = this.rootDeptId;
		       			         }
	      		        }
	       		 }	
	        	 return openId;	
	        	}
			return null;
	    }
		/**
		 * 分部转移
		 * @param companyId
		 * @return
		 */
		private String getCompanyFromOaJson(String companyId){      		   
			if(oaDeptIdSet.contains("fb_"+companyId)){//包含,说明存在,也有可能当前存在，不是同步的
				HrmDeptEntity cdept=this.existDeptOaId2Dept.get("fb_"+companyId);
				return cdept!=null?cdept.getId():"";
			}
			return "";
	    }
		
		/**
		 * 人员封装
		 * @param json
		 * @param userOpenid
		 * @param editDept 编辑部门
		 * @return 
		 * @throws Exception 
		 */
		public DefaultTenantHrmUserVo createDefaultTenantHrmUserVoByOaJson(JsonNode json,String userOpenid,boolean editDept) throws Exception{
			DefaultTenantHrmUserVo defaultTenantHrmUserVo=new DefaultTenantHrmUserVo();
			defaultTenantHrmUserVo.setName(HttpClientUtils.getStr(json, "Name"));
			defaultTenantHrmUserVo.setMobile(HttpClientUtils.getStr(json, "mobile"));
			defaultTenantHrmUserVo.setLoginid(HttpClientUtils.getStr(json, "loginid"));
			
			String seclevel=HttpClientUtils.getStr(json, "seclevel");
			if(StringUtils.isNotBlank(seclevel)&&RegexUtil.isNumeric(seclevel)){
				defaultTenantHrmUserVo.setSeclevel(Integer.parseInt(seclevel));//安全级别设置
			}
			//分部处理
			String companyId = getCompanyFromOaJson(HttpClientUtils.getStr(json, "SubCompanyID"));
			defaultTenantHrmUserVo.setCompany_id(companyId);
			
			int gender=0;
			if(HttpClientUtils.getStr(json, "sex")!=null&&RegexUtil.isNumeric(HttpClientUtils.getStr(json, "sex"))){
				gender=Integer.parseInt(HttpClientUtils.getStr(json, "sex"));
				if(gender==0){
				    gender=1;//男
				}else if(gender==1){
				    gender=2;//女
				}
			}

			defaultTenantHrmUserVo.setIdcard(HttpClientUtils.getStr(json, "certificatenum"));
			defaultTenantHrmUserVo.setWorkcode(HttpClientUtils.getStr(json, "workcode"));
			defaultTenantHrmUserVo.setGender(gender);
			defaultTenantHrmUserVo.setAvatar_mediaid(HttpClientUtils.getStr(json, "HeaderURL"));
			defaultTenantHrmUserVo.setEmail(HttpClientUtils.getStr(json, "email"));
			defaultTenantHrmUserVo.setOtherphone(HttpClientUtils.getStr(json, "mobilecall"));
			defaultTenantHrmUserVo.setUserid(userOpenid);
			
			int status=HttpClientUtils.getInt(json, "status");
			if(status>3){
				defaultTenantHrmUserVo.setEnable(3);
			}else{
				defaultTenantHrmUserVo.setEnable(1);
			}
			defaultTenantHrmUserVo.setPosition(HttpClientUtils.getStr(json, "title"));
			defaultTenantHrmUserVo.setTelephone(HttpClientUtils.getStr(json, "tel"));

			List<Double> orders=new ArrayList<Double>();
			if(HttpClientUtils.getStr(json, "showorder")!=null&&RegexUtil.isNumeric(HttpClientUtils.getStr(json, "showorder"))){
				orders.add(Double.parseDouble(HttpClientUtils.getStr(json, "showorder")));//部门排序
			}
			if(editDept){//只在编辑部门时进行
				List<Long> deptList=new ArrayList<Long>();				
				Long deptOpenId=getDepartmentFromOaJson(HttpClientUtils.getStr(json, "DepartmentID"));
				if(deptOpenId!=null){
				    deptList.add(deptOpenId);
				    defaultTenantHrmUserVo.setDepartment(deptList.toArray(new Long[deptList.size()]));
				}
			}	
			defaultTenantHrmUserVo.setOrder(orders.toArray(new Double[orders.size()]));
			defaultTenantHrmUserVo.setLang_data(convertOaLangData2LangVo(json.get("lang_data")));
			defaultTenantHrmUserVo.setLang_data_position(convertOaLangData2LangVo(json.get("title_lang_data")));
			defaultTenantHrmUserVo.setExtattr(convertOaAttrData2AttrVo(json.get("cusData")));
			
			String mainid=HttpClientUtils.getStr(json, "mainid");
			if(StringUtils.isNotBlank(mainid)){
				 defaultTenantHrmUserVo.setIsSub(true);//次账号
			}else{
				 defaultTenantHrmUserVo.setIsSub(false);//主账号
			}
			return defaultTenantHrmUserVo;
		}
		

		/**
		   * 判断用户所属部门是否调整
		   * @param hrmUser
		   * @param tenantId
		   * @param oaUser
		   * @return 
		   * @throws Exception 
		   */
		  private boolean isMyDepartmentModify(HrmUserEntity hrmUser,String tenantId,JsonNode oaUser) throws Exception{
		        List<String> mydeptids=HrmCacheUtil.getMyDeptDataIdCache(hrmUser.getId(), this.tenantId, true);
		        List<Long>mydeptOpenids=HrmIdConvertUtils.batchDeptId2OpenId(mydeptids, true);
		        if(mydeptOpenids==null||mydeptOpenids.size()<1){//这种情况存在问题，直接同步吧
		        	  return true;
		        }
		        Collections.sort(mydeptOpenids,new Comparator<Long>() {
				            @Override
				            public int compare(Long o1, Long o2) {
				           	     // Equal references or nulls compare as 0; otherwise the sign of
				           	     // the difference orders the values.
				           	     if(o1==null||o2==null||o1==o2){
					                   return 0;
				           	     }
				           	     return (o1-o2)>0?1:-1;
				            }
					 });
		        List<Long>oaDeptList=new ArrayList<Long>();
				Long mainDeptOpenid=this.getDepartmentFromOaJson(HttpClientUtils.getStr(oaUser, "DepartmentID"));
				if(mainDeptOpenid!=null){
					oaDeptList.add(mainDeptOpenid);
					Collections.sort(oaDeptList,new Comparator<Long>() {
			            @Override
			            public int compare(Long o1, Long o2) {
			           	     if(o1==null||o2==null||o1==o2){
				                   return 0;
			           	     }
			           	     return (o1-o2)>0?1:-1;
			            }
				    });
					if(oaDeptList.size()!=mydeptOpenids.size()){
						return true;
					}else{
						for(int i=0;i<oaDeptList.size();i++){
							Long oaDeptOpenid=oaDeptList.get(i);
							Long myDeptOpenid=mydeptOpenids.get(i);
							if(!oaDeptOpenid.equals(myDeptOpenid)){
								return true;
							}
						}
					}
				}	
				return false;         
		    }
}
