/*
 * Writes signed audit records for management actions and signs or checks other log rows and
 * setting snapshots. Each audit method first asks isAuditUser whether the acting user is audited,
 * which needs separation on, the issysadmin flag at 1 and an id other than "1". It then fills an
 * AuditLogEntity from the submitted object (as JSON through the shared ObjectMapper), the outcome
 * R and the client IP, signs it with getSign(AuditLogEntity) and inserts it through AuditLogDao.
 * Signing tries the second-development hook service when the static block could load it, and
 * otherwise uses SM4 with the configured audit key. The is...Diff methods rebuild a row's signed
 * text and return the tamper marker when verifySign disagrees, while addSignForSetting and
 * isSignDiffForSetting keep one SignRecordEntity per data id, built from a key-sorted print of R.
 */
package com.zalmevel.emobile.core.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.common.util.Sm4Util;
import com.zalmevel.emobile.common.util.TimeUtils;
import com.zalmevel.emobile.common.util.WebUtils;
import com.zalmevel.emobile.core.context.SpringApplicationContext;
import com.zalmevel.emobile.core.exception.EMException;
import com.zalmevel.emobile.module.agent.entity.AgentMsgLogEntity;
import com.zalmevel.emobile.module.agent.vo.CreateAgentVo;
import com.zalmevel.emobile.module.agent.vo.SendMsgVo;
import com.zalmevel.emobile.module.agent.vo.SetMsgVo;
import com.zalmevel.emobile.module.agent.vo.SetViewVo;
import com.zalmevel.emobile.module.core.entity.SignRecordEntity;
import com.zalmevel.emobile.module.core.service.SignRecordService;
import com.zalmevel.emobile.module.cp.vo.CpAgentVo;
import com.zalmevel.emobile.module.cp.vo.CpChangeCheckinSyncStatusVo;
import com.zalmevel.emobile.module.cp.vo.CpCheckinAgentSetVo;
import com.zalmevel.emobile.module.cp.vo.CpCorpVo;
import com.zalmevel.emobile.module.cp.vo.CpDeleteCheckinSyncVo;
import com.zalmevel.emobile.module.cp.vo.CpDeptVo;
import com.zalmevel.emobile.module.cp.vo.CpExecuteCheckinSyncVo;
import com.zalmevel.emobile.module.cp.vo.CpMsgRuleVo;
import com.zalmevel.emobile.module.cp.vo.CpPayConfigVo;
import com.zalmevel.emobile.module.cp.vo.CpSaveCheckinSyncVo;
import com.zalmevel.emobile.module.cp.vo.CpScanRuleVo;
import com.zalmevel.emobile.module.cp.vo.CpSecondauthVo;
import com.zalmevel.emobile.module.cp.vo.CpSyncSetVo;
import com.zalmevel.emobile.module.cp.vo.CpUrlLinkVo;
import com.zalmevel.emobile.module.cp.vo.CpUserAccountVo;
import com.zalmevel.emobile.module.cp.vo.CpUserListVo;
import com.zalmevel.emobile.module.cp.vo.CpUserVo;
import com.zalmevel.emobile.module.hrm.vo.BatchdeleteVo;
import com.zalmevel.emobile.module.integrate.vo.EcologyJoinVo;
import com.zalmevel.emobile.module.integrate.vo.OutsysInfoVo;
import com.zalmevel.emobile.module.log.dao.AuditLogDao;
import com.zalmevel.emobile.module.log.entity.AccessLogEntity;
import com.zalmevel.emobile.module.log.entity.AuditLogEntity;
import com.zalmevel.emobile.module.log.entity.ErrorLogEntity;
import com.zalmevel.emobile.module.log.entity.ManageLogEntity;
import com.zalmevel.emobile.module.log.entity.OperationLogEntity;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.entity.SysClientVersionEntity;
import com.zalmevel.emobile.module.sys.service.SysSecondDevelopService;
import com.zalmevel.emobile.module.sys.vo.SafeVo;
import com.zalmevel.emobile.module.sys.vo.SysConcurrencyWhiteAddVo;
import com.zalmevel.emobile.module.sys.vo.SysConcurrencyWhiteDeleteVo;
import com.zalmevel.emobile.module.sys.vo.SysConfigDataVo;
import com.zalmevel.emobile.module.sys.vo.SysLangBaseVo;
import com.zalmevel.emobile.module.sys.vo.SysLangClientsetDeleteVo;
import com.zalmevel.emobile.module.sys.vo.SysLangClientsetVo;
import com.zalmevel.emobile.module.sys.vo.SysRegistTargetDeleteVo;
import com.zalmevel.emobile.module.sys.vo.SysRegistUserDeleteVo;
import com.zalmevel.emobile.module.sys.vo.SysRegistUserVo;
import com.zalmevel.emobile.module.sys.vo.SysSecuritySettingVo;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日志工具类
 *
 */
public class AuditLogUtil {
	/**
	 * DAO bean cache that stays null until getAuditLogDao first runs. Every insert in this class
	 * goes through that getter rather than reading this field directly, so the lookup happens at
	 * most once per successful first call.
	 */
	private static AuditLogDao auditLogDao;

    /**
     * One ObjectMapper is shared by every method. It turns submitted objects into the JSON stored
     * as data detail, and object2String uses it to turn non-scalar values of R into text for
     * signing. A default ObjectMapper may be shared across threads as long as it is not
     * reconfigured while in use.
     */
    private static ObjectMapper mapper = new ObjectMapper();
    
    /**
     * Used only by the setting-sign methods, to log the data id together with the stored or newly
     * computed signature at info level.
     */
    protected static Logger logger = LoggerFactory.getLogger(AuditLogUtil.class);
    
    /**
     * Optional hook service. Whether it is null alone decides enableSign. When it is present, its
     * ShdsjSign, qyszjrmfySign and qyszjrmfyVeifySign are tried before the SM4 path. As a public
     * static field, one instance is shared by every caller of this class.
     */
    public static SysSecondDevelopService sysSecondDevelopService;
    
    /**
     * Holds one SignRecordEntity per setting id. isSignDiffForSetting reads it and
     * addSignForSetting writes it, by query, save and update on that id.
     */
    public static SignRecordService signRecordService;
    
    static {
        // A missing or failing SysSecondDevelopService bean is tolerated and leaves the field
        // null. That null is what turns enableSign off and makes every getSign fall back to SM4.
        try {
            // getBean runs while the class is being initialised, so the Spring context must
            // already answer lookups the first time any member of this class is touched, including
            // a plain static call such as enableSign.
            AuditLogUtil.sysSecondDevelopService = SpringApplicationContext.getBean(SysSecondDevelopService.class);
        } catch (Exception e) {
            AuditLogUtil.sysSecondDevelopService = null;
        }
        // This lookup sits outside the try. If it throws, the exception leaves the static
        // initialiser, the JVM raises ExceptionInInitializerError, and every later use of the
        // class fails with NoClassDefFoundError.
        AuditLogUtil.signRecordService = SpringApplicationContext.getBean(SignRecordService.class);
    }
    
    /**
     * 判断操作用户是否是能被记录的用户
     *
     * @param user
     * @return true 能被记录 else 不能被记录
     */
    private static boolean isAuditUser(SysBaseUserEntity user) {

        // All three conditions must hold for a record to be written. For example, issysadmin 1
        // with id "7" is audited, the same flag with id "1" is not, and issysadmin null or 0 never
        // is. Because openSeparation is evaluated first and && short-circuits, the user is only
        // dereferenced when separation is on, and from then on a null user throws
        // NullPointerException.
        if (BaseSettingUtils.openSeparation() 
        		&& user.getIssysadmin() != null 
        		&& user.getIssysadmin() == 1
        		&& !"1".equals(user.getId())) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when no audit key is configured, even when the hook service is present, so
     * records written then carry no sign. With a key, it signs the fields listed below through
     * ShdsjSign if the hook answers. UnsupportedOperationException from the hook falls through to
     * SM4 with the key. Any other hook failure is rethrown as EMException with only the original
     * message, so the calling audit method stops before its insert.
     */
    public static String getSign(AuditLogEntity audit) {
    	String key = BaseSettingUtils.getAuditSignKey();
    	if(StringUtils.isNotBlank(key)) {
    		// The fields are joined by plain concatenation with no separators, and a null field
    		// enters as the text "null". The order here is therefore part of the signed format,
    		// and any field set on the entity after this call is not covered by the sign.
    		String content = audit.getId()+audit.getActionType()+audit.getCreateUserId()+audit.getCreateTime()
    				+audit.getDataDetail()+audit.getDataInfo()+audit.getDataResult()
    				+audit.getIp()+audit.getType1()+audit.getType2()+audit.getType3();
    		if(sysSecondDevelopService != null) {
    			try {
					return sysSecondDevelopService.ShdsjSign(content);
				} catch (UnsupportedOperationException e) {
				} catch (Exception ex) {
					throw new EMException(ex.getMessage());
				}
    		}
			return Sm4Util.encode(
					key,content);
    	}
    	return null;
    }
    
    /**
     * Signs a user's name, login id, password and mobile, concatenated in that order. It follows
     * the same rules as getSign(AuditLogEntity): null when the key is blank, the ShdsjSign result
     * when the hook answers, SM4 when the hook is absent or unsupported, and EMException for any
     * other hook failure.
     */
    public static String getSignByBaseUser(SysBaseUserEntity user) {
    	String key = BaseSettingUtils.getAuditSignKey();
    	if(StringUtils.isNotBlank(key)) {
    		String content = user.getUserName()+user.getLoginId()+user.getPassword()+user.getMobile();
    		if(sysSecondDevelopService != null) {
    			try {
					return sysSecondDevelopService.ShdsjSign(content);
				} catch (UnsupportedOperationException e) {
				} catch (Exception ex) {
					throw new EMException(ex.getMessage());
				}
    		}
    		return Sm4Util.encode(key,content);
    	}
    	return null;
    }
    /**
     * Signs text that the caller has already built. It differs from getSign(String) in three ways.
     * It uses ShdsjSign rather than qyszjrmfySign. It returns null rather than "" when the key is
     * blank. It checks the key before trying the hook, so a blank key skips the hook entirely.
     */
    public static String getSignByData(String content) {
    	String key = BaseSettingUtils.getAuditSignKey();
    	if(StringUtils.isNotBlank(key)) {
    		if(sysSecondDevelopService != null) {
    			try {
					return sysSecondDevelopService.ShdsjSign(content);
				} catch (UnsupportedOperationException e) {
				} catch (Exception ex) {
					throw new EMException(ex.getMessage());
				}
    		}
    		return Sm4Util.encode(key,content);
    	}
    	return null;
    }

	/**
	 * Fetches the DAO from the Spring context on the first call and keeps it in the static field
	 * for later calls. Because of this, the DAO bean only has to exist once the first audit record
	 * is actually written, not when the class loads.
	 */
	private static AuditLogDao getAuditLogDao() {
		if (auditLogDao == null) {
			auditLogDao = SpringApplicationContext.getBean(AuditLogDao.class);
		}
		return auditLogDao;
	}

    /**
     * 登录 增加审记
     */
    public static void addManagerLoginLog(SysBaseUserEntity user, SafeVo safe, R r, HttpServletRequest request) throws Exception {
        // Users that isAuditUser rejects skip everything, including JSON serialisation, and
        // nothing is written for them. For an audited user the steps below fill the record, sign
        // it last and insert it. A serialisation or signing exception propagates to the caller
        // before the insert is reached. Every audit method below follows this same shape.
        if (isAuditUser(user)) {
        	AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("登录");
            // The entity has just been created, yet the time is still tested. A time preset by its
            // constructor is therefore kept, and otherwise the current time is used. The creation
            // time is part of the signed text.
            if (audit.getCreateTime() == null) {
                audit.setCreateTime(new Date());
            }
            audit.setCreateUserId(user.getId());
            // The SafeVo is stored as JSON after the fixed prefix. A JsonProcessingException here
            // ends the method before anything is signed or inserted.
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(safe));
            audit.setDataInfo(user.getUserName());
            // R carries the outcome of the action being audited and must be non-null. Error code 0
            // records success. Any other code records failure with R's message appended; for
            // example, code 1 with message "x" gives "操作失败：x", and a null message appends "null".
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            // Each record gets a fresh UUID from IdUtils. The id is the first item of the signed
            // text, so it must be set before getSign is called.
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            // Status is not among the signed fields, so a later change to it does not affect
            // whether the stored sign matches the record.
            audit.setStatus(1);
            // Codes 1/0/0 are used by this login record only. Every other audit method in the
            // class uses a type1 other than 1.
            audit.setType1(1);
            audit.setType2(0);
            audit.setType3(0);
            // Signing must stay after every signed field has been set. A field assigned after this
            // line would be stored but not covered by the sign. When no audit key is configured,
            // the sign is null.
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
        }
    }
    
    /**
     * 集成 新建 应用 增加审记
     */
    public static void addIntegrateCreateLog(SysBaseUserEntity user, OutsysInfoVo outsysInfoVo, R r, HttpServletRequest request) throws Exception {
        // Records the creation of an integrated system, with its name as data info. The codes
        // 8/82/0 are shared with the update, delete and ecology-join records below, so those rows
        // differ only in action type, data info and detail.
        if (isAuditUser(user)) {
        	AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("新建");
            if (audit.getCreateTime() == null) {
                audit.setCreateTime(new Date());
            }
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(outsysInfoVo));
            audit.setDataInfo(outsysInfoVo.getSys_name());
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(8);
            audit.setType2(82);
            audit.setType3(0);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
        }
    }
    /**
     * 集成 修改 应用 增加审记
     */
    public static void addIntegrateUpdateLog(SysBaseUserEntity user,OutsysInfoVo outsysInfoVo, R r, HttpServletRequest request) throws Exception {
        // Differs from the create record only in the action type "修改". The detail is the same JSON
        // of the submitted OutsysInfoVo, and the data info is again its system name.
        if (isAuditUser(user)) {
        	AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("修改");
            if (audit.getCreateTime() == null) {
                audit.setCreateTime(new Date());
            }
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(outsysInfoVo));
            audit.setDataInfo(outsysInfoVo.getSys_name());
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(8);
            audit.setType2(82);
            audit.setType3(0);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
        }
    }
    /**
     * 集成 删除 应用 增加审记
     */
    public static void addIntegrateDeleteLog(SysBaseUserEntity user,String id, R r, HttpServletRequest request) throws Exception {
        // Only the id is received here, so the detail contains the id twice: once raw, and once
        // spliced between quotes into a fixed SQL text describing a status-3 update. That text is
        // stored as detail only; nothing in this method runs it. The data info repeats the id
        // after a label.
        if (isAuditUser(user)) {
        	AuditLogEntity audit = new AuditLogEntity();
        	 audit.setActionType("删除");
             if (audit.getCreateTime() == null) {
                 audit.setCreateTime(new Date());
             }
             audit.setCreateUserId(user.getId());
             audit.setDataDetail("请求数据信息:"+id+",执行sql:UPDATE em_integrate_outsys_info SET status = 3 WHERE id = '"+id+"'");
             audit.setDataInfo("集成系统id："+id);
             if (r.getErrorCode() == 0) {
                 audit.setDataResult("操作成功");
             } else {
                 audit.setDataResult("操作失败：" + r.getErrorMsg());
             }
             audit.setId(IdUtils.getUuidByJdk(true));
             audit.setIp(WebUtils.getIpAddr(request));
             audit.setStatus(1);
             audit.setType1(8);
             audit.setType2(82);
             audit.setType3(0);
             audit.setSign(AuditLogUtil.getSign(audit));
             getAuditLogDao().addAuditLog(audit);
        }
    }
    /**
     * ecology 接入  增加审记
     */
    public static void ecJoinIntegrateLog(SysBaseUserEntity user,EcologyJoinVo ecJoinVo, R r, HttpServletRequest request) throws Exception {
        // Records an ecology join as "新建" under the same 8/82/0 codes as the integrate records.
        // The joined system's name appears in data info after "新建：", and the full EcologyJoinVo is
        // stored as JSON.
        if (isAuditUser(user)) {
        	AuditLogEntity audit = new AuditLogEntity();
        	 audit.setActionType("新建");
             if (audit.getCreateTime() == null) {
                 audit.setCreateTime(new Date());
             }
             audit.setCreateUserId(user.getId());
             audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(ecJoinVo));
             audit.setDataInfo("新建："+ecJoinVo.getEc_name());
             if (r.getErrorCode() == 0) {
                 audit.setDataResult("操作成功");
             } else {
                 audit.setDataResult("操作失败：" + r.getErrorMsg());
             }
             audit.setId(IdUtils.getUuidByJdk(true));
             audit.setIp(WebUtils.getIpAddr(request));
             audit.setStatus(1);
             audit.setType1(8);
             audit.setType2(82);
             audit.setType3(0);
             audit.setSign(AuditLogUtil.getSign(audit));
             getAuditLogDao().addAuditLog(audit);
        }
    }
    /**
     * 并发白名单  新建  增加审记
     */
    public static void addConcurrencyWhiteList(SysBaseUserEntity user,SysConcurrencyWhiteAddVo whiteVo, R r, HttpServletRequest request) throws Exception {
        // Whitelist additions use codes 2/26/261. The delete record below shares 2/26 and differs
        // only in type3 262 and its fixed data info.
        if (isAuditUser(user)) {
        	AuditLogEntity audit = new AuditLogEntity();
        	 audit.setActionType("新建");
             if (audit.getCreateTime() == null) {
                 audit.setCreateTime(new Date());
             }
             audit.setCreateUserId(user.getId());
             audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(whiteVo));
             audit.setDataInfo("添加并发白名单");
             if (r.getErrorCode() == 0) {
                 audit.setDataResult("操作成功");
             } else {
                 audit.setDataResult("操作失败：" + r.getErrorMsg());
             }
             audit.setId(IdUtils.getUuidByJdk(true));
             audit.setIp(WebUtils.getIpAddr(request));
             audit.setStatus(1);
             audit.setType1(2);
             audit.setType2(26);
             audit.setType3(261);
             audit.setSign(AuditLogUtil.getSign(audit));
             getAuditLogDao().addAuditLog(audit);
        }
    }
    /**
     * 并发白名单  删除  增加审记
     */
    public static void deleteConcurrencyWhiteList(SysBaseUserEntity user,SysConcurrencyWhiteDeleteVo whiteVo, R r, HttpServletRequest request) throws Exception {
        // The appended SQL text keeps its #{...} placeholders literally. Only the VO JSON before
        // it carries the actual values that were submitted for the delete.
        if (isAuditUser(user)) {
        	AuditLogEntity audit = new AuditLogEntity();
        	 audit.setActionType("删除");
             if (audit.getCreateTime() == null) {
                 audit.setCreateTime(new Date());
             }
             audit.setCreateUserId(user.getId());
             audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(whiteVo)+",sql :DELETE  FROM em_sys_conc_whitelist WHERE cp_type= #{cpType} AND base_user_id IN #{base_user_ids}");
             audit.setDataInfo("删除并发白名单");
             if (r.getErrorCode() == 0) {
                 audit.setDataResult("操作成功");
             } else {
                 audit.setDataResult("操作失败：" + r.getErrorMsg());
             }
             audit.setId(IdUtils.getUuidByJdk(true));
             audit.setIp(WebUtils.getIpAddr(request));
             audit.setStatus(1);
             audit.setType1(2);
             audit.setType2(26);
             audit.setType3(262);
             audit.setSign(AuditLogUtil.getSign(audit));
             getAuditLogDao().addAuditLog(audit);
        }
    }
    /**
     * license 设置注册目标   增加审记
     */
    public static void setLicenseTarget(SysBaseUserEntity user,SysRegistUserVo registUserVo, R r, HttpServletRequest request) throws Exception {
        // Registration-target additions use 2/27/271. Under the same type2, target removals use
        // 272 and registered-user deletions use 273, so type3 alone separates these three records.
        if (isAuditUser(user)) {
        	AuditLogEntity audit = new AuditLogEntity();
        	 audit.setActionType("新建");
             if (audit.getCreateTime() == null) {
                 audit.setCreateTime(new Date());
             }
             audit.setCreateUserId(user.getId());
             audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(registUserVo));
             audit.setDataInfo("添加注册白名单");
             if (r.getErrorCode() == 0) {
                 audit.setDataResult("操作成功");
             } else {
                 audit.setDataResult("操作失败：" + r.getErrorMsg());
             }
             audit.setId(IdUtils.getUuidByJdk(true));
             audit.setIp(WebUtils.getIpAddr(request));
             audit.setStatus(1);
             audit.setType1(2);
             audit.setType2(27);
             audit.setType3(271);
             audit.setSign(AuditLogUtil.getSign(audit));
             getAuditLogDao().addAuditLog(audit);
        }
    }
    /**
     * license 删除注册目标   增加审记
     */
    public static void deleteLicenseTarget(SysBaseUserEntity user,SysRegistTargetDeleteVo deleteVo, R r, HttpServletRequest request) throws Exception {
        // Stores the delete VO as JSON with the fixed data info "删除注册白名单" under type3 272.
        if (isAuditUser(user)) {
        	AuditLogEntity audit = new AuditLogEntity();
        	 audit.setActionType("删除");
             if (audit.getCreateTime() == null) {
                 audit.setCreateTime(new Date());
             }
             audit.setCreateUserId(user.getId());
             audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(deleteVo));
             audit.setDataInfo("删除注册白名单");
             if (r.getErrorCode() == 0) {
                 audit.setDataResult("操作成功");
             } else {
                 audit.setDataResult("操作失败：" + r.getErrorMsg());
             }
             audit.setId(IdUtils.getUuidByJdk(true));
             audit.setIp(WebUtils.getIpAddr(request));
             audit.setStatus(1);
             audit.setType1(2);
             audit.setType2(27);
             audit.setType3(272);
             audit.setSign(AuditLogUtil.getSign(audit));
             getAuditLogDao().addAuditLog(audit);
        }
    }
    /**
     * license 删除注册用户  增加审记
     */
    public static void deleteLicenseUser(SysBaseUserEntity user,SysRegistUserDeleteVo deleteVo, R r, HttpServletRequest request) throws Exception {
        // Like the whitelist delete, this appends a descriptive SQL text with unfilled
        // placeholders after the VO JSON; the real ids are only in the JSON.
        if (isAuditUser(user)) {
        	AuditLogEntity audit = new AuditLogEntity();
        	 audit.setActionType("删除");
             if (audit.getCreateTime() == null) {
                 audit.setCreateTime(new Date());
             }
             audit.setCreateUserId(user.getId());
             audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(deleteVo)+",sql : delete from em_sys_license_user where cp_type = #{cptype} and base_user_id  in #{base_user_ids}");
             audit.setDataInfo("删除注册用户");
             if (r.getErrorCode() == 0) {
                 audit.setDataResult("操作成功");
             } else {
                 audit.setDataResult("操作失败：" + r.getErrorMsg());
             }
             audit.setId(IdUtils.getUuidByJdk(true));
             audit.setIp(WebUtils.getIpAddr(request));
             audit.setStatus(1);
             audit.setType1(2);
             audit.setType2(27);
             audit.setType3(273);
             audit.setSign(AuditLogUtil.getSign(audit));
             getAuditLogDao().addAuditLog(audit);
        }
    }
    
    /**
     * 消息重推送  增加审记
     */
    public static void sendMsg(SysBaseUserEntity user,SendMsgVo sendMsgVo, R r, HttpServletRequest request) throws Exception {
        // Message records share 2/24: 243 for a resend, 244 for a change and 245 for a recall.
        // Unlike its neighbours, this method takes the IP from the SendMsgVo rather than from the
        // request, so the stored and signed IP is whatever the VO carries. A null there is stored
        // as null and enters the sign text as "null".
        if (isAuditUser(user)) {
        	AuditLogEntity audit = new AuditLogEntity();
        	 audit.setActionType("消息");
             if (audit.getCreateTime() == null) {
                 audit.setCreateTime(new Date());
             }
             audit.setCreateUserId(user.getId());
             audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(sendMsgVo));
             audit.setDataInfo("消息重推送");
             if (r.getErrorCode() == 0) {
                 audit.setDataResult("操作成功");
             } else {
                 audit.setDataResult("操作失败：" + r.getErrorMsg());
             }
             audit.setId(IdUtils.getUuidByJdk(true));
             audit.setIp(sendMsgVo.getIp());
             audit.setStatus(1);
             audit.setType1(2);
             audit.setType2(24);
             audit.setType3(243);
             audit.setSign(AuditLogUtil.getSign(audit));
             getAuditLogDao().addAuditLog(audit);
        }
    }
    /**
     * 变更消息  增加审记
     */
    public static void changeMsg(SysBaseUserEntity user,SetMsgVo setMsgVo, R r, HttpServletRequest request) throws Exception {
        // Records a message change under type3 244, with the SetMsgVo stored as JSON and the IP
        // taken from the request.
        if (isAuditUser(user)) {
        	AuditLogEntity audit = new AuditLogEntity();
        	 audit.setActionType("消息");
             if (audit.getCreateTime() == null) {
                 audit.setCreateTime(new Date());
             }
             audit.setCreateUserId(user.getId());
             audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(setMsgVo));
             audit.setDataInfo("变更消息");
             if (r.getErrorCode() == 0) {
                 audit.setDataResult("操作成功");
             } else {
                 audit.setDataResult("操作失败：" + r.getErrorMsg());
             }
             audit.setId(IdUtils.getUuidByJdk(true));
             audit.setIp(WebUtils.getIpAddr(request));
             audit.setStatus(1);
             audit.setType1(2);
             audit.setType2(24);
             audit.setType3(244);
             audit.setSign(AuditLogUtil.getSign(audit));
             getAuditLogDao().addAuditLog(audit);
        }
    }
    /**
     * 消息撤回  增加审记
     */
    public static void recall(SysBaseUserEntity user,Map<String,String> param, R r, HttpServletRequest request) throws Exception {
        // The raw parameter map is serialised as JSON. A null map is written by Jackson as "null"
        // rather than failing, so the record is still inserted.
        if (isAuditUser(user)) {
        	AuditLogEntity audit = new AuditLogEntity();
        	 audit.setActionType("消息");
             if (audit.getCreateTime() == null) {
                 audit.setCreateTime(new Date());
             }
             audit.setCreateUserId(user.getId());
             audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(param));
             audit.setDataInfo("消息撤回");
             if (r.getErrorCode() == 0) {
                 audit.setDataResult("操作成功");
             } else {
                 audit.setDataResult("操作失败：" + r.getErrorMsg());
             }
             audit.setId(IdUtils.getUuidByJdk(true));
             audit.setIp(WebUtils.getIpAddr(request));
             audit.setStatus(1);
             audit.setType1(2);
             audit.setType2(24);
             audit.setType3(245);
             audit.setSign(AuditLogUtil.getSign(audit));
             getAuditLogDao().addAuditLog(audit);
        }
    }
    
    /**
     * 新建应用 增加审记
     */
    public static void createAgent(SysBaseUserEntity user,CreateAgentVo createVo, R r, HttpServletRequest request) throws Exception {
        // Application records share 3/31 and are split by type3: 311 create, 312 update and
        // visibility scope, 313 enable or disable, 314 delete and 315 secret reset. Here the data
        // info is the name from the submitted VO.
        if (isAuditUser(user)) {
        	AuditLogEntity audit = new AuditLogEntity();
        	 audit.setActionType("新建");
             if (audit.getCreateTime() == null) {
                 audit.setCreateTime(new Date());
             }
             audit.setCreateUserId(user.getId());
             audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(createVo));
             audit.setDataInfo(createVo.getName());
             if (r.getErrorCode() == 0) {
                 audit.setDataResult("操作成功");
             } else {
                 audit.setDataResult("操作失败：" + r.getErrorMsg());
             }
             audit.setId(IdUtils.getUuidByJdk(true));
             audit.setIp(WebUtils.getIpAddr(request));
             audit.setStatus(1);
             audit.setType1(3);
             audit.setType2(31);
             audit.setType3(311);
             audit.setSign(AuditLogUtil.getSign(audit));
             getAuditLogDao().addAuditLog(audit);
        }
    }

    /**应用修改 增加审记
     */
    public static void updateAgent(SysBaseUserEntity user,CreateAgentVo createVo, R r, HttpServletRequest request) throws Exception {
        // This record and setAgentView both use 312, so they share all three type codes. Only the
        // detail JSON shows which kind of VO was submitted.
        if (isAuditUser(user)) {
        	AuditLogEntity audit = new AuditLogEntity();
        	 audit.setActionType("修改");
             if (audit.getCreateTime() == null) {
                 audit.setCreateTime(new Date());
             }
             audit.setCreateUserId(user.getId());
             audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(createVo));
             audit.setDataInfo(createVo.getName());
             if (r.getErrorCode() == 0) {
                 audit.setDataResult("操作成功");
             } else {
                 audit.setDataResult("操作失败：" + r.getErrorMsg());
             }
             audit.setId(IdUtils.getUuidByJdk(true));
             audit.setIp(WebUtils.getIpAddr(request));
             audit.setStatus(1);
             audit.setType1(3);
             audit.setType2(31);
             audit.setType3(312);
             audit.setSign(AuditLogUtil.getSign(audit));
             getAuditLogDao().addAuditLog(audit);
        }
    }
    /**应用重置Secret 增加审记
     */
    public static void resetAgentSecret(SysBaseUserEntity user,String agentid, R r, HttpServletRequest request) throws Exception {
        // Only the agent id is stored as detail. The name comes from R's "name" entry, and
        // Objects.toString turns an absent or null entry into "".
        if (isAuditUser(user)) {
        	AuditLogEntity audit = new AuditLogEntity();
        	 audit.setActionType("修改");
             if (audit.getCreateTime() == null) {
                 audit.setCreateTime(new Date());
             }
             audit.setCreateUserId(user.getId());
             audit.setDataDetail("请求数据信息:"+"agentid="+agentid);
             audit.setDataInfo(Objects.toString(r.get("name"),""));
             if (r.getErrorCode() == 0) {
                 audit.setDataResult("操作成功");
             } else {
                 audit.setDataResult("操作失败：" + r.getErrorMsg());
             }
             audit.setId(IdUtils.getUuidByJdk(true));
             audit.setIp(WebUtils.getIpAddr(request));
             audit.setStatus(1);
             audit.setType1(3);
             audit.setType2(31);
             audit.setType3(315);
             audit.setSign(AuditLogUtil.getSign(audit));
             getAuditLogDao().addAuditLog(audit);
        }
    }
    /**应用删除 增加审记
     */
    public static void deleteAgent(SysBaseUserEntity user,String agentid, R r, HttpServletRequest request) throws Exception {
        if (isAuditUser(user)) {
        	AuditLogEntity audit = new AuditLogEntity();
        	 audit.setActionType("删除");
             if (audit.getCreateTime() == null) {
                 audit.setCreateTime(new Date());
             }
             audit.setCreateUserId(user.getId());
             // The id in the SQL text comes from R's "id" entry, not from the agentid parameter. A
             // missing entry prints as "null" in the stored detail.
             audit.setDataDetail("请求数据信息:"+"agentid="+agentid+",sql : delete from em_agent_base where id = "+r.get("id"));
             audit.setDataInfo(Objects.toString(r.get("name"),""));
             if (r.getErrorCode() == 0) {
                 audit.setDataResult("操作成功");
             } else {
                 audit.setDataResult("操作失败：" + r.getErrorMsg());
             }
             audit.setId(IdUtils.getUuidByJdk(true));
             audit.setIp(WebUtils.getIpAddr(request));
             audit.setStatus(1);
             audit.setType1(3);
             audit.setType2(31);
             audit.setType3(314);
             audit.setSign(AuditLogUtil.getSign(audit));
             getAuditLogDao().addAuditLog(audit);
        }
    }
    /**设置应用可见范围 增加审记
     */
    public static void setAgentView(SysBaseUserEntity user,SetViewVo setViewVo, R r, HttpServletRequest request) throws Exception {
        // Stores the visibility-scope VO as JSON under 3/31/312 and takes the name from R,
        // defaulting to "".
        if (isAuditUser(user)) {
        	AuditLogEntity audit = new AuditLogEntity();
        	 audit.setActionType("修改");
             if (audit.getCreateTime() == null) {
                 audit.setCreateTime(new Date());
             }
             audit.setCreateUserId(user.getId());
             audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(setViewVo));
             audit.setDataInfo(Objects.toString(r.get("name"),""));
             if (r.getErrorCode() == 0) {
                 audit.setDataResult("操作成功");
             } else {
                 audit.setDataResult("操作失败：" + r.getErrorMsg());
             }
             audit.setId(IdUtils.getUuidByJdk(true));
             audit.setIp(WebUtils.getIpAddr(request));
             audit.setStatus(1);
             audit.setType1(3);
             audit.setType2(31);
             audit.setType3(312);
             audit.setSign(AuditLogUtil.getSign(audit));
             getAuditLogDao().addAuditLog(audit);
        }
    }
    /**启用/禁用应用 增加审记
     */
    public static void setAgentStatus(SysBaseUserEntity user,int  agentid, R r, HttpServletRequest request) throws Exception {
        if (isAuditUser(user)) {
        	AuditLogEntity audit = new AuditLogEntity();
        	audit.setActionType("修改");
             if (audit.getCreateTime() == null) {
                 audit.setCreateTime(new Date());
             }
             audit.setCreateUserId(user.getId());
             // The enable or disable wording depends on R's "status" entry, read as text. Only
             // "1", which an Integer 1 or the string "1" both produce, reads as enable. Any other
             // value, including a missing entry, reads as disable. The chosen status is also
             // written into the detail.
             String status = Objects.toString(r.get("status"),"");
             audit.setDataDetail("请求数据信息:"+"agentid="+agentid+",status:"+status);
             if("1".equals(status)) {
            	 audit.setDataInfo("启用：" + Objects.toString(r.get("name"),""));
             }else {
            	 audit.setDataInfo("禁用：" + Objects.toString(r.get("name"),""));
             }
             
             if (r.getErrorCode() == 0) {
                 audit.setDataResult("操作成功");
             } else {
                 audit.setDataResult("操作失败：" + r.getErrorMsg());
             }
             audit.setId(IdUtils.getUuidByJdk(true));
             audit.setIp(WebUtils.getIpAddr(request));
             audit.setStatus(1);
             audit.setType1(3);
             audit.setType2(31);
             audit.setType3(313);
             audit.setSign(AuditLogUtil.getSign(audit));
             getAuditLogDao().addAuditLog(audit);
        }
    }
    
    /**
     * Enterprise agent records use 6/64 with type3 from 641 to 648. This deletion uses 643 and
     * carries the id twice: as the parameter, and spliced into the stored SQL text.
     */
    public static void deleteCpAgent(SysBaseUserEntity user, String id,
    		R r, HttpServletRequest request) throws Exception {
    	if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("删除");
            if (audit.getCreateTime() == null) {
                audit.setCreateTime(new Date());
            }
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:id="+id+",sql:delete from em_cp_agent WHERE id =  "+id);
            audit.setDataInfo(Objects.toString(r.get("name"),""));
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(64);
            audit.setType3(643);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
    }

	/**
	 * Takes the data info from the submitted VO's agent name. The update record below reads R's
	 * "name" entry instead, so the name source differs between these two records.
	 */
	public static void createCpAgent(SysBaseUserEntity user, CpAgentVo cpAgentVo, R r,
			HttpServletRequest request) throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("新建");
            if (audit.getCreateTime() == null) {
                audit.setCreateTime(new Date());
            }
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(cpAgentVo));
            audit.setDataInfo(cpAgentVo.getAgent_name());
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(64);
            audit.setType3(641);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
	}

	/**
	 * From this method on, the create time is assigned directly instead of being tested for null
	 * first, which overwrites any time the constructor may have preset. Updates use 642.
	 */
	public static void updateCpAgent(SysBaseUserEntity user, CpAgentVo agentVo, R r,
			HttpServletRequest request) throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("修改");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(agentVo));
            audit.setDataInfo(Objects.toString(r.get("name"),""));
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(64);
            audit.setType3(642);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
		
	}

	/**
	 * Two overloads share this name, and Java picks one by the static type of the VO argument.
	 * This one records the base check-in settings under 645, with a fixed data info.
	 */
	public static void setCheckinAgent(SysBaseUserEntity user, CpCheckinAgentSetVo cpCheckinAgentVo, R r,
			HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("修改");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(cpCheckinAgentVo));
            audit.setDataInfo("打卡数据基础设置");
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(64);
            audit.setType3(645);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
	}
	
	/**
	 * The sync-setting overload, under 644, puts the sync name in data info. A null VO serialises
	 * as "null" and then fails with NullPointerException when the name is read, before anything is
	 * inserted.
	 */
	public static void setCheckinAgent(SysBaseUserEntity user, CpSaveCheckinSyncVo cpSaveCheckinSyncVo, R r,
			HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("修改");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(cpSaveCheckinSyncVo));
            audit.setDataInfo(cpSaveCheckinSyncVo.getSync_name());
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(64);
            audit.setType3(644);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
	}

	public static void deleteCheckinSyncSet(SysBaseUserEntity user,
			CpDeleteCheckinSyncVo cpDeleteCheckinSyncVo, R r, HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("删除");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            // The stored SQL text describes removing the conditions tied to the set and also those
            // with no set. It is descriptive detail only; the data info comes from R's "name".
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(cpDeleteCheckinSyncVo)+",sql："
            +"delete from em_cp_checkin_sync_cond WHERE checkin_set_id = #{id} or checkin_set_id is null");
            audit.setDataInfo(Objects.toString(r.get("name"),""));
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(64);
            audit.setType3(646);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
		
	}

	public static void changeCheckinSyncSetStatus(SysBaseUserEntity user,
			CpChangeCheckinSyncStatusVo cpChangeCheckinSyncStatusVo, R r, HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("修改");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(cpChangeCheckinSyncStatusVo)+
            		",sql：UPDATE em_cp_checkin_sync_set SET  status = #{status} WHERE id = #{id} AND status != 3");
            // Status 1 gives "启用" and null or any other status gives "禁用". Either word is joined
            // to R's name with no separator. The null test comes first because the later
            // comparison with 1 unboxes the value.
            if(cpChangeCheckinSyncStatusVo.getStatus()!=null&&cpChangeCheckinSyncStatusVo.getStatus()==1) {
            	audit.setDataInfo("启用"+Objects.toString(r.get("name"),""));
            }else {
            	audit.setDataInfo("禁用"+Objects.toString(r.get("name"),""));
            }
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(64);
            audit.setType3(647);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
		
	}

	public static void executeCheckinSync(SysBaseUserEntity user, CpExecuteCheckinSyncVo cpExecuteCheckinSyncVo, R r,
			HttpServletRequest request) throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("执行");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(cpExecuteCheckinSyncVo));
            // The name is read through the nested save VO, which must be non-null. Otherwise a
            // NullPointerException is thrown after the JSON step and no row is inserted.
            audit.setDataInfo(cpExecuteCheckinSyncVo.getCpSaveCheckinSyncVo().getSync_name());
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(64);
            audit.setType3(648);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
		
	}

	/**
	 * Corp records use 6/60, with 601 for create, 602 for update and 603 for delete. The deletion
	 * detail holds the id and a descriptive status-3 SQL text.
	 */
	public static void deleteCpCorp(SysBaseUserEntity user, String id, R r, HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("删除");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:id="+id+",sql : UPDATE em_cp_corp  SET status=3 WHERE id = #{id} and tenant_id ='1'");
            audit.setDataInfo(Objects.toString(r.get("name"),""));
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(60);
            audit.setType3(603);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
	}

	/**
	 * Data info is the corp name from the submitted VO, not R's "name" entry.
	 */
	public static void createCpCorp(SysBaseUserEntity user, CpCorpVo corpVo, R r, HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("新建");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(corpVo));
            audit.setDataInfo(corpVo.getCorp_name());
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(60);
            audit.setType3(601);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
		
	}

	/**
	 * This record uses the action text "更新", where most update records here use "修改". A query that
	 * wants every update by action type must therefore include both words.
	 */
	public static void updateCpCorp(SysBaseUserEntity user, CpCorpVo corpVo, R r, HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("更新");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(corpVo));
            audit.setDataInfo(corpVo.getCorp_name());
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(60);
            audit.setType3(602);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
		
	}

	/**
	 * Department records use 6/61: 611 create, 612 update, 614 delete and 6128 unbinding. Here the
	 * id follows "id" with no "=" sign; for example, id 9 gives "请求数据信息:id9,sql : ...".
	 */
	public static void deleteCpDept(SysBaseUserEntity user, String id, R r, HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("删除");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:id"+id+",sql : delete from em_cp_dept WHERE id = #{id} and tenant_id ='1'");
            audit.setDataInfo(Objects.toString(r.get("name"),""));
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(61);
            audit.setType3(614);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
		
	}

	/**
	 * Data info is the department name from the submitted VO.
	 */
	public static void createCpDept(SysBaseUserEntity user, CpDeptVo cpDeptVo, R r, HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("新建");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(cpDeptVo));
            audit.setDataInfo(cpDeptVo.getDept_name());
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(61);
            audit.setType3(611);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
		
	}

	/**
	 * Unlike the create record, the data info here comes from R's "name", defaulting to "".
	 */
	public static void updateCpDept(SysBaseUserEntity user, CpDeptVo cpDeptVo, R r, HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("修改");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(cpDeptVo));
            audit.setDataInfo(Objects.toString(r.get("name"),""));
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(61);
            audit.setType3(612);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
	}

	/**
	 * Unbinding is recorded as an update, with "解除绑定关系:" before R's name. The stored SQL text is
	 * descriptive only and keeps its placeholders.
	 */
	public static void clearCpDeptBind(SysBaseUserEntity user, String id, R r, HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("修改");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:id="+id+",sql:update em_cp_dept set outsys_id=null,outsys_dept_type=null,"+
            		"outsys_dept_id=null update_user_id = #{_operatorId} where id = #{id}");
            audit.setDataInfo("解除绑定关系:"+Objects.toString(r.get("name"),""));
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(61);
            audit.setType3(6128);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
		
	}

	/**
	 * Link records use 6/65, with 651 for create, 652 for update and 653 for delete.
	 */
	public static void deleteCpLink(SysBaseUserEntity user, String id, R r, HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("删除");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:id="+id+",sql:delete from em_cp_link WHERE id = #{id}");
            audit.setDataInfo(Objects.toString(r.get("name"),""));
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(65);
            audit.setType3(653);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
	}

	/**
	 * Data info is the link name from the submitted VO.
	 */
	public static void createCpLink(SysBaseUserEntity user, CpUrlLinkVo urlLinkVo, R r, HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("新建");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(urlLinkVo));
            audit.setDataInfo(urlLinkVo.getLink_name());
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(65);
            audit.setType3(651);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
		
	}

	/**
	 * Data info comes from R's "name" rather than the VO.
	 */
	public static void updateCpLink(SysBaseUserEntity user, CpUrlLinkVo urlLinkVo, R r, HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("修改");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(urlLinkVo));
            audit.setDataInfo(Objects.toString(r.get("name"),""));
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(65);
            audit.setType3(652);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
		
	}

	/**
	 * Message rule records use type2 610, and their type3 codes from 6101 to 6103 extend it by one
	 * digit.
	 */
	public static void deleteCpMsgRule(SysBaseUserEntity user, String id, R r, HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("删除");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:id="+id+",sql:"+"delete from em_cp_msg_rule where id=#{id}");
            audit.setDataInfo(Objects.toString(r.get("name"),""));
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(610);
            audit.setType3(6103);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
		
	}

	/**
	 * This record uses the action text "新增", while some creation records elsewhere here use "新建".
	 * Data info is the rule name from the VO.
	 */
	public static void createCpMsgRule(SysBaseUserEntity user, CpMsgRuleVo cpMsgRuleVo, R r,
			HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("新增");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(cpMsgRuleVo));
            audit.setDataInfo(cpMsgRuleVo.getRule_name());
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(610);
            audit.setType3(6101);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
		
	}

	/**
	 * Updates use 6102, with the name taken from R.
	 */
	public static void updateCpMsgRule(SysBaseUserEntity user, CpMsgRuleVo cpMsgRuleVo, R r,
			HttpServletRequest request) throws Exception{
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("修改");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(cpMsgRuleVo));
            audit.setDataInfo(Objects.toString(r.get("name"),""));
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(610);
            audit.setType3(6102);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
	}

	/**
	 * All pay configuration records share the fixed data info "企业号支付配置". Only type3 (681, 682 or
	 * 683), the action type and the detail tell them apart.
	 */
	public static void createCpPay(SysBaseUserEntity user, CpPayConfigVo cpPayConfigVo, R r,
			HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("新增");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(cpPayConfigVo));
            audit.setDataInfo("企业号支付配置");
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(68);
            audit.setType3(681);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
		
	}

	/**
	 * Updates use 682 and store the VO JSON.
	 */
	public static void updateCpPay(SysBaseUserEntity user, CpPayConfigVo cpPayConfigVo, R r,
			HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("修改");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(cpPayConfigVo));
            audit.setDataInfo("企业号支付配置");
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(68);
            audit.setType3(682);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
		
	}

	/**
	 * The deletion detail holds the id and a descriptive status-3 SQL text whose placeholders are
	 * left unfilled.
	 */
	public static void deleteCpPay(SysBaseUserEntity user, String id, R r, HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("删除");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:id="+id+",sql:"+
            		"UPDATE em_cp_pay_config SET status = 3 WHERE tenant_id = #{tenantId} AND id = #{id}");
            audit.setDataInfo("企业号支付配置");
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(68);
            audit.setType3(683);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
		
	}

	/**
	 * Scan-login rule records use 6/66 with type3 from 661 to 663, and all share one fixed data
	 * info.
	 */
	public static void deleteCpScanRule(SysBaseUserEntity user, String id, R r,
			HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("删除");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:id="+id+",sql:"+
            		"delete from em_cp_scan_rule WHERE id = #{id}");
            audit.setDataInfo("企业号扫码登录规则");
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(66);
            audit.setType3(663);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
		
	}

	/**
	 * Stores the submitted rule as JSON under 661.
	 */
	public static void createCpScanRule(SysBaseUserEntity user, CpScanRuleVo cpScanRuleVo, R r,
			HttpServletRequest request) throws Exception{
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("新增");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(cpScanRuleVo));
            audit.setDataInfo("企业号扫码登录规则");
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(66);
            audit.setType3(661);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
	}

	/**
	 * Stores the submitted rule as JSON under 662.
	 */
	public static void updateCpScanRule(SysBaseUserEntity user, CpScanRuleVo cpScanRuleVo, R r,
			HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("修改");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(cpScanRuleVo));
            audit.setDataInfo("企业号扫码登录规则");
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(66);
            audit.setType3(662);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
		
	}

	/**
	 * Second-verification records use 6/69, with 691 for create and 692 for update, and a fixed
	 * data info.
	 */
	public static void createCpSecondauth(SysBaseUserEntity user, CpSecondauthVo cpSecondauthVo, R r,
			HttpServletRequest request) throws Exception{
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("新增");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(cpSecondauthVo));
            audit.setDataInfo("企业号二次验证");
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(69);
            audit.setType3(691);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
		
	}

	/**
	 * Same as the create record apart from the action type and type3 692.
	 */
	public static void updateCpSecondauth(SysBaseUserEntity user, CpSecondauthVo cpSecondauthVo, R r,
			HttpServletRequest request) throws Exception{
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("修改");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(cpSecondauthVo));
            audit.setDataInfo("企业号二次验证");
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(69);
            audit.setType3(692);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
	}

	public static void syncCpUserStatus(SysBaseUserEntity user, String cp_user_ids, R r, HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("修改");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:cp_user_ids："+cp_user_ids);
            // A blank or null id list is recorded in data info as "全部成员". The detail still prints
            // the list raw, so a null list appears there as "null".
            audit.setDataInfo(StringUtils.defaultIfBlank(cp_user_ids, "全部成员"));
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(61);
            audit.setType3(6190);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
	}

	public static void execCpSync(SysBaseUserEntity user, CpSyncSetVo cpSyncSetVo, R r, HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("执行");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(cpSyncSetVo));
            
            // sync_type null gives the generic text, 1 gives the enterprise direction, and any
            // other value, such as 2, gives the ecology direction. The null test must come first,
            // because comparing a null boxed value with 1 would throw while unboxing.
            if(cpSyncSetVo.getSync_type()==null) {
            	audit.setDataInfo("执行企业号同步");
            }else if(cpSyncSetVo.getSync_type()==1) {
            	audit.setDataInfo("从企业号同步");
            }else {
            	audit.setDataInfo("从ecology同步");
            }
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(61);
            audit.setType3(6126);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
	}

	/**
	 * The same three-way choice on sync_type picks the "新增" wording for data info. The execute,
	 * save, simulate and delete sync records all share 6/61/6126.
	 */
	public static void saveCpSync(SysBaseUserEntity user, CpSyncSetVo cpSyncSetVo, R r, HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("修改");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(cpSyncSetVo));
            if(cpSyncSetVo.getSync_type()==null) {
            	audit.setDataInfo("新增同步设置信息");
            }else if(cpSyncSetVo.getSync_type()==1) {
            	audit.setDataInfo("新增企业号同步");
            }else {
            	audit.setDataInfo("新增ecology同步");
            }
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(61);
            audit.setType3(6126);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
	}

	public static void execCpSimulatedSync(SysBaseUserEntity user, CpSyncSetVo cpSyncSetVo, R r,
			HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("执行");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(cpSyncSetVo));
            
            // Null and 1 both produce the same enterprise text here, so only other values change
            // the wording.
            if(cpSyncSetVo.getSync_type()==null) {
            	audit.setDataInfo("模拟执行企业号同步");
            }else if(cpSyncSetVo.getSync_type()==1) {
            	audit.setDataInfo("模拟执行企业号同步");
            }else {
            	audit.setDataInfo("模拟执行ecology同步");
            }
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(61);
            audit.setType3(6126);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
	}

	public static void deleteCpSync(SysBaseUserEntity user, Map<String, Object> param, R r,
			HttpServletRequest request) throws Exception{
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("删除");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            // The deleted row id comes from R's "id" entry, not from param. If R has no such
            // entry, the detail ends in "null".
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(param)+",sql:DELETE FROM em_cp_user_sync_set WHERE id = "+r.get("id"));
            // sync_type is read from the raw map as text, so Integer 1 and "1" both match. A
            // missing or null entry becomes "" and selects the generic wording.
            String syncType = Objects.toString(param.get("sync_type"),"");
            if(StringUtils.isBlank(syncType)) {
            	audit.setDataInfo("删除同步设置信息");
            }else if("1".equals(syncType)) {
            	audit.setDataInfo("删除从企业号同步");
            }else {
            	audit.setDataInfo("删除从ecology同步");
            }
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(61);
            audit.setType3(6126);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
	}

	/**
	 * R's "msg" entry is appended after a dot and prints "null" when absent. The add, delete and
	 * clear-all relevance records share 6/61/6127.
	 */
	public static void addCpRelevance(SysBaseUserEntity user, CpUserAccountVo cpUserAccountVo, R r,
			HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("新建");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(cpUserAccountVo)+"."+r.get("msg"));
            audit.setDataInfo(Objects.toString(r.get("name"),""));
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(61);
            audit.setType3(6127);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
	}

	/**
	 * The detail joins the id to "id" with no separator, then a dot and R's "msg".
	 */
	public static void deleteCpRelevance(SysBaseUserEntity user, String id, R r, HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("删除");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:id"+id+"."+r.get("msg"));
            audit.setDataInfo(Objects.toString(r.get("name"),""));
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(61);
            audit.setType3(6127);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
	}

	/**
	 * Records the clearing of all bindings for the given corp id, with fixed data info and a fixed
	 * explanatory suffix in the detail.
	 */
	public static void removeCpRelevance(SysBaseUserEntity user, String cp_corp_id, R r,
			HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("删除");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:cp_corp_id"+cp_corp_id+".用户使用EM管理端清除所有绑定数据");
            audit.setDataInfo("清除所有绑定数据");
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(61);
            audit.setType3(6127);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
		
	}

	/**
	 * Shares 6/61/617 with the single and batch enable and disable records. The fixed data info
	 * "接口" and the detail text distinguish it.
	 */
	public static void enableAllCpUser(SysBaseUserEntity user, String cp_corp_id, R r,
			HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("执行");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:cp_corp_id"+cp_corp_id+".启用微信所有禁用的用户");
            audit.setDataInfo("接口");
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(61);
            audit.setType3(617);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
		
	}

	/**
	 * Shares 619 with cleanCpUnaddUser, deleteCpUser and batchdeleteCpUser. It differs from them
	 * by the action type "执行" and its detail text.
	 */
	public static void deleteIdAsCountId(SysBaseUserEntity user, String cp_corp_id, R r,
			HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("执行");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:cp_corp_id"+cp_corp_id+".删除企业微信中账号是id的用户");
            audit.setDataInfo("接口");
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(61);
            audit.setType3(619);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
		
	}

	/**
	 * The whole Excel data, as nested lists of sheets, rows and cells, is serialised into the
	 * detail. Both the stored detail and the signed text grow with the size of the file.
	 */
	public static void importCpRelevance(SysBaseUserEntity user, List<List<List<Object>>> excelData, R r,
			HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("执行");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(excelData));
            audit.setDataInfo("Excel文件导入关联");
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(61);
            audit.setType3(6115);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
		
	}

	/**
	 * Detail is only the id, appended after "id". The name comes from R.
	 */
	public static void deleteCpUser(SysBaseUserEntity user, String id, R r, HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("删除");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:id"+id);
            audit.setDataInfo(Objects.toString(r.get("name"),""));
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(61);
            audit.setType3(619);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
		
	}

	/**
	 * Recorded as "执行" with fixed data info under 619, the same code as the deletion records.
	 */
	public static void cleanCpUnaddUser(SysBaseUserEntity user, String id, R r,
			HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("执行");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:id"+id+".删除企业号所有未添加成员");
            audit.setDataInfo("接口");
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(61);
            audit.setType3(619);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
		
	}

	/**
	 * The batch VO is stored as JSON. The name comes from R, defaulting to "".
	 */
	public static void batchdeleteCpUser(SysBaseUserEntity user, BatchdeleteVo batchdeleteVo, R r,
			HttpServletRequest request) throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("删除");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(batchdeleteVo));
            audit.setDataInfo(Objects.toString(r.get("name"),""));
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(61);
            audit.setType3(619);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
		
	}

	/**
	 * Shares 615 with importCpUser, so creation by form and by Excel have the same type codes.
	 */
	public static void createCpUser(SysBaseUserEntity user, CpUserVo cpUserVo, R r, HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("新增");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(cpUserVo));
            audit.setDataInfo(cpUserVo.getUser_name());
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(61);
            audit.setType3(615);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
	}

	/**
	 * Updates use 616, with the name taken from R.
	 */
	public static void updateCpUser(SysBaseUserEntity user, CpUserVo cpUserVo, R r, HttpServletRequest request) throws Exception{
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("修改");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(cpUserVo));
            audit.setDataInfo(Objects.toString(r.get("name"),""));
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(61);
            audit.setType3(616);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
	}

	/**
	 * Pushes use their own action text "推送" and type3 6191.
	 */
	public static void pushCpUser(SysBaseUserEntity user, String id, R r, HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("推送");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:id"+id);
            audit.setDataInfo(Objects.toString(r.get("name"),""));
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(61);
            audit.setType3(6191);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
	}

	/**
	 * Like importCpRelevance, this serialises the full Excel data into the detail.
	 */
	public static void importCpUser(SysBaseUserEntity user, List<List<List<Object>>> excelData, R r,
			HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("新建");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(excelData));
            audit.setDataInfo("Excel导入成员");
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(61);
            audit.setType3(615);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
		
	}

	/**
	 * The detail includes a descriptive SQL text setting corp_status 1. Data info is "启用:" with
	 * R's name.
	 */
	public static void enableCpUser(SysBaseUserEntity user, String id, R r, HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("修改");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:id"+id+",sql:UPDATE em_cp_user SET  corp_status = 1 WHERE id = #{id}");
            audit.setDataInfo("启用:"+Objects.toString(r.get("name"),""));
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(61);
            audit.setType3(617);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
		
	}

	/**
	 * The list VO is stored as JSON. Data info uses R's name after "启用:".
	 */
	public static void batchenableCpUser(SysBaseUserEntity user, CpUserListVo cpUserListVo, R r,
			HttpServletRequest request) throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("修改");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(cpUserListVo));
            audit.setDataInfo("启用:"+Objects.toString(r.get("name"),""));
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(61);
            audit.setType3(617);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
		
	}

	/**
	 * Mirrors enableCpUser, with corp_status 2 in the detail text and "禁用:" in data info.
	 */
	public static void disableCpUser(SysBaseUserEntity user, String id, R r, HttpServletRequest request) throws Exception{
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("修改");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:id"+id+",sql:UPDATE em_cp_user SET  corp_status = 2 WHERE id = #{id}");
            audit.setDataInfo("禁用:"+Objects.toString(r.get("name"),""));
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(61);
            audit.setType3(617);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
		
	}

	/**
	 * Mirrors the batch enable record with "禁用:" wording, under the same 617.
	 */
	public static void batchdisableCpUser(SysBaseUserEntity user, CpUserListVo cpUserListVo, R r,
			HttpServletRequest request) throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("修改");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(cpUserListVo));
            audit.setDataInfo("禁用:"+Objects.toString(r.get("name"),""));
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(6);
            audit.setType2(61);
            audit.setType3(617);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
		
	}

	/**
	 * No data detail is set here, so the sign covers whatever detail value a new entity holds.
	 * Codes 9/0/0 are used by no other method in the class.
	 */
	public static void uploadLicense(SysBaseUserEntity user, R r, HttpServletRequest request) throws Exception{
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("修改");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataInfo("提交授权文件");
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(9);
            audit.setType2(0);
            audit.setType3(0);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
	}

	/**
	 * The caller's message is stored as the detail as is, without the "请求数据信息:" prefix the other
	 * records use. It uses codes 8/81/0.
	 */
	public static void saveBaseSetting(SysBaseUserEntity user, String msg , R r, HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("修改");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail(msg);
            audit.setDataInfo("基础设置");
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(8);
            audit.setType2(81);
            audit.setType3(0);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
	}
	
	/**
	 * Security settings use 8/86/0 and store the VO as JSON.
	 */
	public static void saveSecuritySetting(SysBaseUserEntity user, SysSecuritySettingVo securitySettingVo, R r,
			HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("修改");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(securitySettingVo));
            audit.setDataInfo("安全设置");
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(8);
            audit.setType2(86);
            audit.setType3(0);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
	}

	/**
	 * Config data records use 8/88, with 881 for create or update and 882 for delete.
	 */
	public static void deleteConfigData(SysBaseUserEntity user, String id, R r, HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("删除");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:id"+id);
            audit.setDataInfo("配置数据");
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(8);
            audit.setType2(88);
            audit.setType3(882);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
	}

	public static void setConfigData(SysBaseUserEntity user, SysConfigDataVo configVo, R r, HttpServletRequest request) throws Exception{
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            // A non-blank id on the VO means an existing entry, so the action is "修改"; a blank or
            // null id gives "新增". Both cases share 8/88/881, and a null VO throws here before
            // anything is inserted.
            if (StringUtils.isNotBlank(configVo.getId())) audit.setActionType("修改");
            else audit.setActionType("新增");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(configVo));
            audit.setDataInfo("配置数据");
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(8);
            audit.setType2(88);
            audit.setType3(881);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
	}

	/**
	 * Language records use 8/87, with type3 from 871 to 876 covering category delete, create and
	 * update, and entry create, delete and import.
	 */
	public static void deleteBaseLang(SysBaseUserEntity user, String id, R r, HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("删除");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:id"+id+",sql:delete from em_sys_lang_base WHERE id = #{id}");
            audit.setDataInfo("多语言类别");
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(8);
            audit.setType2(87);
            audit.setType3(871);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
	}

	/**
	 * Category creation uses 872 with fixed data info.
	 */
	public static void createBaseLang(SysBaseUserEntity user, SysLangBaseVo baseVo, R r,
			HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("新增");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(baseVo));
            audit.setDataInfo("多语言类别");
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(8);
            audit.setType2(87);
            audit.setType3(872);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
		
	}

	/**
	 * Category update uses 873 with fixed data info.
	 */
	public static void updateBaseLang(SysBaseUserEntity user, SysLangBaseVo baseVo, R r,
			HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("修改");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(baseVo));
            audit.setDataInfo("多语言类别");
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(8);
            audit.setType2(87);
            audit.setType3(873);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
		
	}

	/**
	 * Entry creation uses 874.
	 */
	public static void createClientsetLang(SysBaseUserEntity user, SysLangClientsetVo setVo, R r,
			HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("新增");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(setVo));
            audit.setDataInfo("多语言数据");
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(8);
            audit.setType2(87);
            audit.setType3(874);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
		
	}

	/**
	 * Entry deletion uses 875 and stores the delete VO as JSON.
	 */
	public static void deleteClientsetLang(SysBaseUserEntity user, SysLangClientsetDeleteVo sysLangClientsetDeleteVo,
			R r, HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("删除");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail("请求数据信息:"+mapper.writeValueAsString(sysLangClientsetDeleteVo));
            audit.setDataInfo("多语言数据");
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(8);
            audit.setType2(87);
            audit.setType3(875);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
	}

	/**
	 * Like saveBaseSetting, the caller's message becomes the detail unchanged. It uses 876.
	 */
	public static void importClientsetLang(SysBaseUserEntity user, String msg, R r, HttpServletRequest request)throws Exception {
		if(isAuditUser(user)) {
    		AuditLogEntity audit = new AuditLogEntity();
            audit.setActionType("新增");
            audit.setCreateTime(new Date());
            audit.setCreateUserId(user.getId());
            audit.setDataDetail(msg);
            audit.setDataInfo("Excel导入多语言数据");
            if (r.getErrorCode() == 0) {
                audit.setDataResult("操作成功");
            } else {
                audit.setDataResult("操作失败：" + r.getErrorMsg());
            }
            audit.setId(IdUtils.getUuidByJdk(true));
            audit.setIp(WebUtils.getIpAddr(request));
            audit.setStatus(1);
            audit.setType1(8);
            audit.setType2(87);
            audit.setType3(876);
            audit.setSign(AuditLogUtil.getSign(audit));
            getAuditLogDao().addAuditLog(audit);
    	}
		
	}

	/**
	 * Returns null without reading the log, whatever the settings, so error log rows get no sign
	 * from here.
	 */
	public static String getSign(ErrorLogEntity log) {
		return null;
	}

	/**
	 * Returns null without reading the log, whatever the settings, like the error log overload.
	 */
	public static String getSign(OperationLogEntity log) {
		return null;
	}
	
	/**
	 * Returns "" when signing is off, not null. When signing is on, it joins 22 fields in a fixed
	 * order and signs the result through getSign(String). isAgentMsgLogDiff rebuilds the identical
	 * expression, so any change to the field list or order must be made in both places, or
	 * existing rows will no longer verify.
	 */
	public static String getSign(AgentMsgLogEntity log) {
		if(enableSign()) {
			 String data = log.getCpAgentId()+log.getCpCorpId()+log.getDatainfo()+log.getInvaliddept()+log.getInvalidparty()+
	   					log.getInvalidtag()+log.getInvaliduser()+log.getLogGroupId()+log.getMsgLogId()+log.getMsgtype()+ 
	   					log.getRealityreceivers()+log.getRequsetinfo()+log.getServerMsgId()+log.getSourceMsgId()+log.getTargetType()+
	   					log.getTodept()+log.getToparty()+log.getTotag()+log.getTouser()+log.getOpenAgentId()+log.getSafe()+log.getSendType();
	   					return getSign(data);
		}
		return "";
	}
	
	/**
	 * Returns "(数据篡改)" only when signing is on, the row has a sign and verifySign rejects it. In
	 * every other case, including signing being off, it returns "".
	 */
	public static String isAgentMsgLogDiff(AgentMsgLogEntity log) {
		if(enableSign()) {
			// A null sign becomes "" here, so a row stored without a sign is not checked.
			String signData = Objects.toString(log.getSign(), "");
			if(StringUtils.isNotBlank(signData)) {
				 String data = log.getCpAgentId()+log.getCpCorpId()+log.getDatainfo()+log.getInvaliddept()+log.getInvalidparty()+
	   					log.getInvalidtag()+log.getInvaliduser()+log.getLogGroupId()+log.getMsgLogId()+log.getMsgtype()+ 
	   					log.getRealityreceivers()+log.getRequsetinfo()+log.getServerMsgId()+log.getSourceMsgId()+log.getTargetType()+
	   					log.getTodept()+log.getToparty()+log.getTotag()+log.getTouser()+log.getOpenAgentId()+log.getSafe()+log.getSendType();
	   					boolean signValid = verifySign(data, signData);
	   					if(!signValid) {
	   						return "(数据篡改)";
	   					}
			}
   		}
		return "";
	}
	
	/**
	 * Signs nine manage-log fields in the order in which isManageLogDiff reads the matching
	 * columns. A check passes only if each column value prints the same as its getter did at
	 * signing time; for example, a type1 of 3 must print "3" on both sides.
	 */
	public static String getSign(ManageLogEntity log) {
		if(enableSign()) {
			 String data = log.getBaseUserId()+log.getBaseUserName()+log.getType1()+log.getType2()
						+log.getType3()+log.getIp()+log.getCorpName()+log.getCorpId()+log.getDatainfo();
				return getSign(data);
		}
		return "";
	}
	
	public static String isManageLogDiff(Map<String,Object> row) {
		if(enableSign()) {
			// A missing "sign" column becomes "" and is not verified.
			String signData = Objects.toString(row.get("sign"), "");
			if(StringUtils.isNotBlank(signData)) {
				 // The leading "" makes the whole expression string concatenation from the first
				 // operand on. Numeric column values are therefore joined as digits rather than
				 // added.
				 String data = ""+row.get("base_user_id")+row.get("base_user_name")
						 +row.get("type1")+row.get("type2")+row.get("type3")+row.get("ip")
						 +row.get("corp_name")+row.get("corp_id")+row.get("datainfo");
	   					boolean signValid = verifySign(data, signData);
	   					if(!signValid) {
	   						return "(数据篡改)";
	   					}
			}
   		}
		return "";
	}
	
	/**
	 * Joins 14 access-log fields. isAccessLogDiff uses the same expression, so both must change
	 * together.
	 */
	public static String getSign(AccessLogEntity log) {
		if(enableSign()) {
			String data = log.getAccessToken()+log.getBaseUserId()+log.getBaseUserName()
			+log.getBaseUserStatus()+log.getClientModel()+log.getClientType()
			+log.getClientVersion()+log.getDeviceId()+log.getIp()+log.getLangType()
			+log.getLoginMode()+log.getLoginType()+log.getOperation()+log.getOsVersion();
			return getSign(data);
		}
		return "";
	}
	
	
	/**
	 * Verifies an access log entry built from the same entity type, so the formatting matches the
	 * signing side exactly. A null sign reads as "" and is not checked.
	 */
	public static String isAccessLogDiff(AccessLogEntity log) {
		if(enableSign()) {
			String signData = Objects.toString(log.getSign(), "");
			if(StringUtils.isNotBlank(signData)) {
				String data = log.getAccessToken()+log.getBaseUserId()+log.getBaseUserName()
				+log.getBaseUserStatus()+log.getClientModel()+log.getClientType()
				+log.getClientVersion()+log.getDeviceId()+log.getIp()+log.getLangType()
				+log.getLoginMode()+log.getLoginType()+log.getOperation()+log.getOsVersion();
				 // The call takes the hook's verdict if it answers, and otherwise compares against
				 // a freshly computed sign of the same text.
				 boolean signValid = verifySign(data, signData);
					if(!signValid) {
						return "(数据篡改)";
					}
			}
   		}
		return "";
	}
	/**
	 * Signs 13 version fields, with the publish time formatted as yyyy-MM-dd, so versions that
	 * differ only in time of day sign alike. The leading "" forces string concatenation from the
	 * first operand.
	 */
	public static String getSign(SysClientVersionEntity version) {
		if(enableSign()) {
			String data = ""+version.getClientType()+version.getCversion()+version.getVnumber()
			+version.getContent()+version.getUpdateTips()+version.getLinkurl()+version.getForceUpdate()
			+version.getStatus()+version.getDownloadType()+version.getFileId()
			+version.getPackageName()+version.getUpdateCheck()+TimeUtils.getFormartString(version.getPublishTime(),"yyyy-MM-dd");
				return getSign(data);
		}
		return "";
	}
	
	public static String isClientVerDiff(Map<String,Object> map) {
		if(enableSign()) {
			// As in the other checks, an absent sign turns into "", so the check is skipped.
			String signData = Objects.toString(map.get("sign"), "");
			if(StringUtils.isNotBlank(signData)) {
				// publish_time is printed with the map value's own toString. For the check to
				// match, it must print exactly in the yyyy-MM-dd form used when signing.
				String data = ""+map.get("client_type")+map.get("cversion")+map.get("vnumber")
				+map.get("content")+map.get("update_tips")+map.get("linkurl")+map.get("force_update")
				+map.get("status")+map.get("download_type")+map.get("file_id")
				+map.get("package_name")+map.get("update_check")+map.get("publish_time");
				boolean signValid = verifySign(data, signData);
					if(!signValid) {
						return "(数据篡改)";
					}
			}
   		}
		return "";
	}
	
	/**
	 * Called on a successful read of a setting. If a sign record exists for the id, it rebuilds
	 * the key-sorted text of R and, when verifySign rejects the stored sign, adds "isdatadiff" =
	 * true to R for the caller to see. A blank id, a non-zero error code, signing being off or a
	 * missing record leaves R untouched.
	 */
	public static void isSignDiffForSetting(R r,String dataId) {
		if(enableSign() && StringUtils.isNotBlank(dataId) && r.getErrorCode()==0) {
			SignRecordEntity sign = signRecordService.query(dataId);
			if(sign!=null) {
				// The text is built before the flag is added, so it matches what addSignForSetting
				// signed, provided R held no leftover "isdatadiff" entry.
				String data = recordToString(r);
				// Logs the data id and the stored sign at info level on every check that reaches
				// this point.
				logger.info("校验签名：数据id："+dataId+",数据库记录签名："+sign.getSign());
				boolean signValid = verifySign(data, sign.getSign());
				if(!signValid) {
					r.put("isdatadiff", true);
				}
			}
		}
	}
	
	/**
	 * Snapshots R after a successful save and stores its sign under the data id. It inserts on the
	 * first save and updates afterwards, so each id keeps one record. The signed text is kept in
	 * the record's data field next to the sign.
	 */
	public static void addSignForSetting(R r,String dataId) {
		if(enableSign() && StringUtils.isNotBlank(dataId) && r.getErrorCode()==0) {
			// The flag set by isSignDiffForSetting must not become part of the signed text. If it
			// did, a later check made without the flag would never match.
			r.remove("isdatadiff");
			String data = recordToString(r);
			SignRecordEntity sign = new SignRecordEntity();
			sign.setId(dataId);
			sign.setData(data);
			sign.setSign(getSign(data));
			// This lookup only decides between save and update. The new record's content does not
			// depend on the old one, which is simply replaced.
			SignRecordEntity existingSign = signRecordService.query(dataId);
			if(existingSign==null) {
				signRecordService.save(sign);
			}else {
				logger.info("数据签名：数据id："+dataId+",数据库记录签名："+sign.getSign());
				signRecordService.update(sign);
			}
		}
	}
	
	/**
	 * Copies R into a TreeMap, so keys come out in natural String order regardless of R's own
	 * order. It removes "sign" from the copy without touching R, then prints key=value pairs
	 * joined by ", " inside braces; for example, entries b=2 and a="x" give "{a=x, b=2}". A null
	 * key in R makes the copy throw NullPointerException, because natural ordering rejects null
	 * keys.
	 */
	private static String recordToString(R r) {
		Map<String,Object> sortedMap = new TreeMap<String,Object>(r);
	    sortedMap.remove("sign");
		return sortedMap.entrySet().stream()
		        .map(entry -> entry.getKey() + "=" + object2String(entry.getValue()))
		        .collect(Collectors.joining(", ", "{", "}"));
	}
	
	private static String object2String(Object t) {
		// Strings, Integers and Booleans print through toString, so a String "x" stays x rather
		// than JSON's quoted "x". Any other value, including Long, Map, List and null, goes
		// through the shared mapper: a Long 5 gives 5, a list holding "a" gives ["a"], and null
		// gives null. toString is used only if Jackson fails.
		if(t instanceof String){
			return t+"";
		}
		if(t instanceof Integer){
			return t+"";
		}
		if(t instanceof Boolean){
			return t+"";
		}
		try {
			return mapper.writeValueAsString(t);
		} catch (JsonProcessingException e) {
			return t.toString();
		}
	}
	
	/**
	 * This is the generic signer behind enableSign and the per-entity getSign overloads. It first
	 * tries qyszjrmfySign. UnsupportedOperationException and every other exception from that hook
	 * are swallowed, and signing falls back to SM4 with the audit key. Unlike
	 * getSign(AuditLogEntity), a hook failure here never reaches the caller.
	 */
	public static String getSign(String data) {
		// Any exception from the hook, not only the unsupported one, drops through to SM4. A hook
		// failure therefore never reaches the caller of this method.
		if(AuditLogUtil.sysSecondDevelopService != null) {
			try {
				return sysSecondDevelopService.qyszjrmfySign(data);
			} catch (UnsupportedOperationException e) {
			} catch (Exception e) {
			} 
		}
		// With no answer from the hook and a blank key, the result is "" rather than null.
		String key = BaseSettingUtils.getAuditSignKey();
		if(StringUtils.isBlank(key)) {
			return "";
		}
		return Sm4Util.encode(
				key,data);
	}
	
	/**
	 * The hook's verifier is asked first, and its boolean is trusted, including false, with no
	 * fallback. Only when the hook is absent or throws does this compare the stored sign with a
	 * fresh getSign(data), which itself tries qyszjrmfySign again before SM4. On that fallback
	 * path signData is dereferenced, so it must be non-null there.
	 */
	private static boolean verifySign(String data,String signData) {
		if(AuditLogUtil.sysSecondDevelopService != null) {
			try {
				return sysSecondDevelopService.qyszjrmfyVeifySign(data, signData);
			} catch (UnsupportedOperationException e) {
			} catch (Exception e) {
			} 
		}
		// This is an exact string comparison. A sign made under another key, or by a hook that now
		// fails, does not match the SM4 result.
		if(signData.equals(getSign(data))) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * True exactly when the hook service was loaded; the audit key is not consulted. With no hook
	 * and a key configured, the per-entity signers therefore return "", while
	 * getSign(AuditLogEntity) still signs with SM4.
	 */
	public static boolean enableSign() {
		if(AuditLogUtil.sysSecondDevelopService != null) {
			return true;
		}
		return false;
	}
}
