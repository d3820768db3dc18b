/*
 * Converts between local ids, CP open ids and base user ids for departments, users and tags, each
 * through one CpCacheUtil lookup. Departments and users whose status is 3 count as absent: single
 * conversions give null (or an empty name for departments), and batch conversions skip them. Batch
 * methods gather results in a HashSet, so duplicates collapse and input order is lost. The auth
 * group resolves integration-system accounts, caching DAO results in the CPID_CONVERT cache module
 * under string keys. The clear methods must rebuild exactly the same keys to evict them.
 */
package com.zalmevel.emobile.core.util;

import com.zalmevel.emobile.common.util.EncodeUtils;
import com.zalmevel.emobile.core.context.SpringApplicationContext;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.cp.dao.CpUserSyncDao;
import com.zalmevel.emobile.module.cp.entity.CpAgentEntity;
import com.zalmevel.emobile.module.cp.entity.CpCorpEntity;
import com.zalmevel.emobile.module.cp.entity.CpDeptEntity;
import com.zalmevel.emobile.module.cp.entity.CpTagEntity;
import com.zalmevel.emobile.module.cp.entity.CpUserAccountEntity;
import com.zalmevel.emobile.module.cp.entity.CpUserEntity;
import com.zalmevel.emobile.module.cp.service.CpGeneralApiService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CpIdConvertUtils {
    /**
     * Joins the parts of CPID_CONVERT keys. For example, base user b1 and system s2 give
     * AuthOutsysIdAndBaseUserId2Accountb1_CP_s2. Lookup and clear methods both build keys from it,
     * so key formats must change together.
     */
    private static String LINK = "_CP_";

    private static final Logger logger = LoggerFactory.getLogger(CpIdConvertUtils.class);
	/**
	 * 企业openId转Id
	 * @param cpCorpId 如果为空 则根据当前租户配置的应用默认获取
	 */
	public static String deptOpenId2Id(String openId,String cpCorpId,String tenantId,boolean useCache) throws Exception {
		// A department that is found but has status 3 gives null, exactly like a miss.
		CpDeptEntity dept = CpCacheUtil.getDeptCacheByOpenId(openId,cpCorpId,tenantId, useCache);
		return (dept != null && dept.getStatus() != 3)?dept.getId():null;
	}

	public static String deptId2OpenId(String id, boolean useCache) throws Exception {
		if(StringUtils.isBlank(id)){
			return null;
		}
		CpDeptEntity dept = CpCacheUtil.getDeptCacheById(id, useCache); 
		return (dept != null && dept.getStatus() != 3)?dept.getOpenDeptId():null;
	}
	/**
	 * Same as the two-argument form, but forwards isSimulated to the cache lookup.
	 */
	public static String deptId2OpenId(String id, boolean useCache,boolean isSimulated) throws Exception {
		if(StringUtils.isBlank(id)){
			return null;
		}
		CpDeptEntity dept = CpCacheUtil.getDeptCacheById(id, useCache,isSimulated); 
		return (dept != null && dept.getStatus() != 3)?dept.getOpenDeptId():null;
	}

	/**
	 * Returns null, not an empty list, when the input is empty or tenantId is blank.
	 * batchDeptId2OpenId returns an empty list instead, so callers must handle both shapes.
	 */
	public static List<String> batchDeptOpenId2Id(List<String> openIds,String cpCorpId,String tenantId, boolean useCache) throws Exception {
		if(openIds == null || openIds.size() < 1 || StringUtils.isBlank(tenantId))
			return null;
		Set<String> existSet = new HashSet<String>();
		CpDeptEntity dept = null;
		for(int i=0;i<openIds.size();i++){
			dept = CpCacheUtil.getDeptCacheByOpenId(openIds.get(i),cpCorpId,tenantId, useCache);
			if(dept != null && dept.getStatus() != 3)
				existSet.add(dept.getId());
		}
		// Open ids [o1, o1, o2] resolving to d1, d1, d2 give two entries, in HashSet order rather
		// than input order.
		return new ArrayList<String>(existSet);
	}

	public static List<String> batchDeptId2OpenId(List<String> ids, boolean useCache) throws Exception {
		// Empty or null input gives a new empty list here, unlike the other batch methods.
		if(ids == null || ids.size() < 1)return new ArrayList<String>();
		Set<String> existSet = new HashSet<String>();
		CpDeptEntity dept = null;
		for(int i=0;i<ids.size();i++){
			dept = CpCacheUtil.getDeptCacheById(ids.get(i), useCache);
			if(dept != null && dept.getStatus() != 3)
				 existSet.add(dept.getOpenDeptId());
		}
		return new ArrayList<>(existSet);
	}
	/**
	 * 企业的openId转 Id
	 * @param cpCorpId 为空 则根据当前租户配置的应用默认获取openUserId 不为空则根据其过滤OpenUserId
	 */
	public static String userOpenId2Id(String openId,String cpCorpId,String tenantId, boolean useCache) throws Exception {
		CpUserEntity user = CpCacheUtil.getUserCacheByOpenId(openId,cpCorpId,tenantId, useCache);
		return (user != null && user.getStatus() != 3)?user.getId():null;
	}

	/**
	 * There is no blank check here, unlike deptId2OpenId; a blank id goes straight to the cache
	 * lookup.
	 */
	public static String userId2OpenId(String id, boolean useCache) throws Exception {
		CpUserEntity user = CpCacheUtil.getUserCacheById(id, useCache);
		return (user != null && user.getStatus() != 3)?user.getOpenUserId():null;
	}

	/**
	 * Returns null for empty input or a blank tenantId; found users with status 3 are skipped.
	 */
	public static List<String> batchUserOpenId2Id(List<String> openIds,String cpCorpId,String tenantId,boolean useCache) throws Exception {
		if(openIds == null || openIds.size() < 1 || StringUtils.isBlank(tenantId))
			return null;
		Set<String> existSet = new HashSet<String>();
		CpUserEntity user = null;
		for(int i=0;i<openIds.size();i++){
			user = CpCacheUtil.getUserCacheByOpenId(openIds.get(i),cpCorpId,tenantId, useCache);
			if(user != null && user.getStatus() != 3)
				existSet.add(user.getId());
		}
		return new ArrayList<>(existSet);
	}

	/**
	 * cp 的opengUserId 转 自助平台基本的用户id
	 * @param cpCorpId  为空 则根据当前租户配置的应用默认获取openUserId 不为空则根据其过滤OpenUserId
	 */
	public static String userOpenId2BaseUserId(String openId,String cpCorpId,String tenantId, boolean useCache) throws Exception {
		CpUserEntity user = CpCacheUtil.getUserCacheByOpenId(openId,cpCorpId,tenantId, useCache);
		return (user != null && user.getStatus() != 3)?user.getBaseUserId():null;
	}

	public static String userBaseUserId2OpenId(String baseUserId, boolean useCache) throws Exception {
		
		CpUserEntity user = CpCacheUtil.getUserCacheByBaseUserId(baseUserId, useCache);
		return (user != null && user.getStatus() != 3)?user.getOpenUserId():null;
	}
	
	public static String userBaseUserId2Mobile(String baseUserId, boolean useCache) throws Exception {
		CpUserEntity user = CpCacheUtil.getUserCacheByBaseUserId(baseUserId, useCache);
		return (user != null && user.getStatus() != 3)?user.getMobile():null;
	}

	public static List<String> batchUserOpenId2BaseUserId(List<String> openIds,String cpCorpId,String tenantId,boolean useCache) throws Exception {
		if(openIds == null || openIds.size() < 1 || StringUtils.isBlank(tenantId))
			return null;
		Set<String> existSet = new HashSet<String>();
		CpUserEntity user = null;
		for(int i=0;i<openIds.size();i++){
			user = CpCacheUtil.getUserCacheByOpenId(openIds.get(i),cpCorpId,tenantId, useCache);
			if(user != null && user.getStatus() != 3)
				existSet.add(user.getBaseUserId());
		}
		return new ArrayList<>(existSet);
	}

	/**
	 * Returns null for null or empty input; each base user id costs one cache lookup.
	 */
	public static List<String> batchUserBaseUserId2OpenId(List<String> baseUserIds, boolean useCache) throws Exception {
		if(baseUserIds == null || baseUserIds.size() < 1)
			return null;
		Set<String> existSet = new HashSet<String>();
		CpUserEntity user = null;
		for(int i=0;i<baseUserIds.size();i++){
			user = CpCacheUtil.getUserCacheByBaseUserId(baseUserIds.get(i), useCache);
			if(user != null && user.getStatus() != 3)
				existSet.add(user.getOpenUserId());
		}
		return new ArrayList<>(existSet);
	}
	public static List<String> batchUserBaseUserId2Id(List<String> baseUserIds, boolean useCache) throws Exception {
		if(baseUserIds == null || baseUserIds.size() < 1)
			return null;
		Set<String> existSet = new HashSet<String>();
		CpUserEntity user = null;
		for(int i=0;i<baseUserIds.size();i++){
			user = CpCacheUtil.getUserCacheByBaseUserId(baseUserIds.get(i), useCache);
			if(user != null && user.getStatus() != 3)
				existSet.add(user.getId());
		}
		return new ArrayList<>(existSet);
	}

	public static List<String> batchUserId2OpenId(List<String> ids, boolean useCache) throws Exception {
		if(ids == null || ids.size() < 1)
			return null;
		Set<String> existSet = new HashSet<String>();
		CpUserEntity user = null;
		for(int i=0;i<ids.size();i++){
			user = CpCacheUtil.getUserCacheById(ids.get(i), useCache);
			if(user != null && user.getStatus() != 3)
				existSet.add(user.getOpenUserId());
		}
		return new ArrayList<>(existSet);
	}

	public static String userBaseUserId2Id(String baseUserId, boolean useCache) throws Exception {
		CpUserEntity user = CpCacheUtil.getUserCacheByBaseUserId(baseUserId, useCache);
		return (user != null && user.getStatus() != 3)?user.getId():null;
	}

	public static String userId2BaseUserId(String id, boolean useCache) throws Exception {
		CpUserEntity user = CpCacheUtil.getUserCacheById(id, useCache);
		return (user != null && user.getStatus() != 3)?user.getBaseUserId():null;
	}

	/**
	 * Tags have no status check, so any tag the cache returns converts.
	 */
	public static String tagOpenId2Id(String openId,String cpCorpId,String tenantId,boolean useCache) throws Exception {
		CpTagEntity tag = CpCacheUtil.getTagCacheByOpenId(openId, cpCorpId,tenantId,useCache);
		return (tag != null)?tag.getId():null;
	}

	public static String tagId2OpenId(String id, boolean useCache) throws Exception {
		CpTagEntity tag = CpCacheUtil.getTagCacheById(id, useCache);
		return (tag != null)?tag.getOpenTagId():null;
	}

	public static List<String> batchTagOpenId2Id(List<String> openIds,String cpCorpId,String tenantId, boolean useCache) throws Exception {
		if(openIds == null || openIds.size() < 1 || StringUtils.isBlank(tenantId))
			return null;
		Set<String> existSet = new HashSet<String>();
		CpTagEntity tag = null;
		for(int i=0;i<openIds.size();i++){
			tag = CpCacheUtil.getTagCacheByOpenId(openIds.get(i),cpCorpId,tenantId, useCache);
			if(tag != null)existSet.add(tag.getId());
		}
		return new ArrayList<>(existSet);
	}

	public static List<String> batchTagId2OpenId(List<String> ids, boolean useCache) throws Exception {
		if(ids == null || ids.size() < 1)
			return null;
		Set<String> existSet = new HashSet<String>();
		CpTagEntity tag = null;
		for(int i=0;i<ids.size();i++){
			tag = CpCacheUtil.getTagCacheById(ids.get(i), useCache);
			if(tag != null)existSet.add(tag.getOpenTagId());
		}
		return new ArrayList<>(existSet);
	}
	
	/**
	 * Returns an empty string, not null, for a missing or status-3 department, whereas userId2Name
	 * and tagId2Name return null.
	 */
	public static String deptOpenId2Name(String openId,String cpCorpId, String tenantId, boolean useCache) throws Exception {
		CpDeptEntity dept = CpCacheUtil.getDeptCacheByOpenId(openId, cpCorpId,tenantId,useCache);
		return (dept != null && dept.getStatus() != 3)?dept.getDeptName():"";
	}
	/**
	 * Decrypts the name with AES only when all of these hold: the department's corp has cpType 1,
	 * AES is on with a non-blank key, department encryption is on, and the name ends with "=".
	 */
	public static String deptId2Name(String id, boolean useCache) throws Exception {
		CpDeptEntity dept = CpCacheUtil.getDeptCacheById(id, useCache);
		// cpCorpEntity is null whenever dept is null. This stops the condition below before it
		// calls dept.getDeptName() on a null department. The corp lookup always uses the cache,
		// whatever useCache says.
		CpCorpEntity cpCorpEntity = dept != null ? CpCacheUtil.getCpCorpCache(dept.getCpCorpId(),true) : null;
		String aesSecretKey = BaseSettingUtils.getAESSecretKey();
		boolean isAESOpen = BaseSettingUtils.getAESOpenStatus() && StringUtils.isNotBlank(aesSecretKey);
		boolean isOpenDepartAes = BaseSettingUtils.isOpenDepartEncrypt();
		if(cpCorpEntity != null && cpCorpEntity.getCpType() == 1 && isAESOpen && isOpenDepartAes && StringUtils.isNotBlank(dept.getDeptName()) && dept.getDeptName().endsWith("=")){
			try{
				// The decrypted name is written back onto the entity with setDeptName, then read
				// out by the return below.
				dept.setDeptName(EncodeUtils.aesDecrypt(dept.getDeptName(), aesSecretKey));
			} catch (Exception e) {
				// A failed decryption is only logged, and the still-encrypted name is returned.
				logger.error("convertCpDeptEntity2Map{}AES解密失败!!!数据不进行解密",dept.getId(), e);
			}
		}
		// The status check comes after decryption, so a status-3 department still gives "" even if
		// its name was decrypted.
		return (dept != null && dept.getStatus() != 3)?dept.getDeptName():"";
	}
	
	public static String userId2Name(String id, boolean useCache) throws Exception {
		CpUserEntity user = CpCacheUtil.getUserCacheById(id, useCache);
		return (user != null && user.getStatus() != 3)?user.getUserName():null;
	}

	public static String tagId2Name(String id, boolean useCache) throws Exception {
		CpTagEntity tag = CpCacheUtil.getTagCacheById(id, useCache);
		return (tag != null)?tag.getTagName():null;
	}

	public static String agentId2OpenId(String id, boolean useCache) throws Exception {
		CpAgentEntity cpAgent = CpCacheUtil.getCpAgentCache(id, useCache);
		return (cpAgent != null)?cpAgent.getOpenAgentId():null;
	}

	/*-------------------auth-----------------------------*/
	
	 
	
	/**
	 * 清除Auth子系统CP人员在E+主账号
	 */
	public static void clearAuthCpSubAccountId(String cpUserId,String outSysId) throws Exception{
		// Rebuilds the key that AuthOutsysIdAndBaseUserId2Account caches under. If the user is
		// missing or has status 3, the base user id is null, and concatenation puts the text
		// "null" into the key.
		String baseUserId = CpIdConvertUtils.userId2BaseUserId(cpUserId, true);
		String key = "AuthOutsysIdAndBaseUserId2Account" +baseUserId + LINK +outSysId;
		CommonCacheUtils.removeCache(CommonCacheModule.CPID_CONVERT,key);
	}
	/**
	 * Looks up accounts for an external user id in the given system, checking the cache first and
	 * then the DAO. If nothing is found, it tries every other system id from IntegrateCacheUtil in
	 * turn and returns the first non-empty result.
	 */
	@SuppressWarnings("unchecked")
	public static List<CpUserAccountEntity> AuthOutsysIdAndOutSysUserId2Account(String outSysUserId,String outSysId, String cpCorpId) throws Exception {
		String convertKey = "AuthOutsysIdAndOutSysUserId2Account" +outSysUserId + LINK +outSysId + LINK +cpCorpId;
		List<CpUserAccountEntity> accounts = (List<CpUserAccountEntity>)CommonCacheUtils
				.getCache(CommonCacheModule.CPID_CONVERT, convertKey);
		// A cached empty list is treated as a miss, so the DAO is queried again rather than
		// trusting it.
		if(accounts != null && accounts.size() < 1) accounts = null;
		if(accounts == null){
			accounts = getCpUserSyncDao().getCpUserAccountByOutsysIdAndOutsysUserId(outSysUserId,outSysId,cpCorpId);
			if(accounts != null){
				// Any non-null DAO result is cached, including an empty list; the check above
				// makes such an entry be re-queried on every call.
				CommonCacheUtils.makeCache(CommonCacheModule.CPID_CONVERT, convertKey, accounts);
			}
		}
		if(accounts == null || accounts.size()<1){
			//当前数据为空，尝试切换其他的子系统查询数据
			List<String> emSysIds = IntegrateCacheUtil.queryOutsysIdListByTenantIdAndSysType("1", null, true);
			if(emSysIds != null && emSysIds.size()>0){
				for(String sysid : emSysIds){
					// The system already tried is skipped. outSysId must not be null here, since
					// equals is called on it.
					if(outSysId.equals(sysid)) continue;
					// Each fallback result is cached under the key of the system it came from, not
					// the one originally asked for.
					convertKey = "AuthOutsysIdAndOutSysUserId2Account" +outSysUserId + LINK +sysid + LINK +cpCorpId;
					accounts = (List<CpUserAccountEntity>)CommonCacheUtils
							.getCache(CommonCacheModule.CPID_CONVERT, convertKey);
					if(accounts != null && accounts.size() < 1) accounts = null;
					if(accounts == null){
						accounts = getCpUserSyncDao().getCpUserAccountByOutsysIdAndOutsysUserId(outSysUserId,sysid,cpCorpId);
						if(accounts != null){
							CommonCacheUtils.makeCache(CommonCacheModule.CPID_CONVERT, convertKey, accounts);
						}
					}
					if(accounts != null && accounts.size()>0)
						return accounts;
				}
			}
		}
		// If the fallback loop ends without returning, this is the last value looked up, which is
		// null or empty.
		return accounts;
	}
	
	
	/**
	 * Checks the cache first, then the DAO. If the DAO finds no account and autoBind reports
	 * success, the DAO is queried once more so the newly bound account is picked up.
	 */
	public static List<CpUserAccountEntity> AuthOutsysIdAndBaseUserId2Account(String baseUserId,String outSysId) throws Exception {
		String convertKey = "AuthOutsysIdAndBaseUserId2Account" +baseUserId+LINK + outSysId;
		@SuppressWarnings("unchecked")
		List<CpUserAccountEntity> accounts = (List<CpUserAccountEntity>)CommonCacheUtils
				.getCache(CommonCacheModule.CPID_CONVERT, convertKey);
		if(accounts != null && accounts.size() < 1) accounts = null;
		if(accounts == null){
			accounts = getCpUserSyncDao().getCpUserAccountByOutsysIdAndBaseUserId(baseUserId,outSysId);
			// autoBind runs only on a cache miss, and only when the DAO result is null or empty.
			if((accounts == null || accounts.isEmpty()) && autoBind(baseUserId, outSysId)){
				accounts = getCpUserSyncDao().getCpUserAccountByOutsysIdAndBaseUserId(baseUserId,outSysId);
			}
			if(accounts != null){
				CommonCacheUtils.makeCache(CommonCacheModule.CPID_CONVERT, convertKey, accounts);
			}
		}
		return accounts;
	}
	
	
	/**
	 * 未绑定时由CpGeneralApiService按自定义字段自动绑定，绑定成功返回true
	 */
	private static boolean autoBind(String baseUserId,String outSysId){
		try {
			return StringUtils.isNotBlank(SpringApplicationContext.getBean(CpGeneralApiService.class).getOutSysUserId(baseUserId, outSysId));
		} catch (Exception e) {
			logger.error("自动绑定集成系统账号失败，baseUserId：" + baseUserId + "，outSysId：" + outSysId, e);
			return false;
		}
	}

	/**
	 * Fetched from the Spring context on every call rather than held in a field.
	 */
	private static CpUserSyncDao getCpUserSyncDao(){
		return SpringApplicationContext.getBean(CpUserSyncDao.class);
	}
	
	/**
	 * Evicts both account entries for one binding, using the same key formats as
	 * AuthOutsysIdAndOutSysUserId2Account and AuthOutsysIdAndBaseUserId2Account for the system
	 * given. The base user id is resolved through the cached user, as in clearAuthCpSubAccountId.
	 */
	public static void clearAuthFieldConvertCache(String cpCorpId, String outSysId, String cpUserId, String outSysUserId, String mobile) throws Exception{
		String outSysUserAccountKey = "AuthOutsysIdAndOutSysUserId2Account"+ outSysUserId + LINK + outSysId + LINK + cpCorpId;
		String baseUserAccountKey = "AuthOutsysIdAndBaseUserId2Account"+CpIdConvertUtils.userId2BaseUserId(cpUserId, true) + LINK + outSysId;
		CommonCacheUtils.removeCache(CommonCacheModule.CPID_CONVERT,outSysUserAccountKey);
		CommonCacheUtils.removeCache(CommonCacheModule.CPID_CONVERT,baseUserAccountKey);
	}
}
