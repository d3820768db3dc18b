/*
 * Builds audit log entities, sends them to a LogService taken from the Spring context, and carries
 * a per-thread operation log id between callers. Each do*Log method fills in a missing creation
 * time, attaches a signature from AuditLogUtil, and then passes the entity to LogService.send. The
 * file-download and online-record methods hand their arguments straight to LogService. Every
 * public logging method catches all exceptions and writes them to the class logger, so a failed
 * log write never reaches the calling business code.
 */
package com.zalmevel.emobile.module.log.util;

import com.zalmevel.emobile.core.context.SpringApplicationContext;
import com.zalmevel.emobile.core.util.AuditLogUtil;
import com.zalmevel.emobile.module.cp.entity.CpCorpEntity;
import com.zalmevel.emobile.module.log.entity.AccessLogEntity;
import com.zalmevel.emobile.module.log.entity.ErrorLogEntity;
import com.zalmevel.emobile.module.log.entity.ManageLogEntity;
import com.zalmevel.emobile.module.log.entity.OperationLogEntity;
import com.zalmevel.emobile.module.log.service.LogService;
import com.zalmevel.emobile.module.sys.entity.SysBaseFileEntity;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日志工具类
 */
public class LogUtils {
	private static final ThreadLocal<String> OPERATION_LOG = new ThreadLocal<>();
	private static Logger logger = LoggerFactory.getLogger(LogUtils.class);
	/**
	 * Resolved once in the static initializer and never looked up again, so LogUtils must not be
	 * touched until the Spring context can supply a LogService bean.
	 */
	private static volatile LogService logService;
	
	static {
		if (logService == null) {
			logService = SpringApplicationContext.getBean(LogService.class);
		}
	}

	public static void doOperationLog(OperationLogEntity log) {
		try {
			// The time is defaulted before getSign, so AuditLogUtil sees the same timestamp that
			// is sent. A time set by the caller is kept, and the other do*Log methods follow the
			// same order.
			if (log.getCreateTime() == null) {
				log.setCreateTime(new Date());
			}
			log.setSign(AuditLogUtil.getSign(log));
			logService.send(log);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}
	
	public static void doErrorLog(ErrorLogEntity log) {
		try {
			if (log.getCreateTime() == null) {
				log.setCreateTime(new Date());
			}
			log.setSign(AuditLogUtil.getSign(log));
			logService.send(log);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}
	
	public static void doManageLog(ManageLogEntity log) {
		try {
			if (log.getCreateTime() == null) {
				log.setCreateTime(new Date());
			}
			log.setSign(AuditLogUtil.getSign(log));
			logService.send(log);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}
	
	/**
	 * When a corp is given, copies its id and name onto the log, then takes the same path as the
	 * one-argument overload. A null corp leaves those fields as the caller set them.
	 */
	public static void doManageLog(ManageLogEntity log, CpCorpEntity cpCorpEntity) {
		try {
			if (cpCorpEntity != null) {
				log.setCorpId(cpCorpEntity.getId());
				log.setCorpName(cpCorpEntity.getCorpName());
			}
			
			doManageLog(log);
		} catch (Exception e) { }
	}
	
	public static void doAccessLog(AccessLogEntity log) {
		try {
			if (log.getCreateTime() == null) {
				log.setCreateTime(new Date());
			}
			log.setSign(AuditLogUtil.getSign(log));
			logService.send(log);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}
	
	public static void setLogId(String logId) {
		// Blank ids are ignored, so an id already set on this thread survives a blank call.
		if (StringUtils.isNotBlank(logId)) {
			OPERATION_LOG.set(logId);
		}
	}
	
	public static String getLogId() {
		// Reads and clears in one step. After setLogId("a"), the first call returns "a" and a
		// second call returns null. Removing the value stops a pooled thread from carrying the id
		// into a later request.
		String operationLogId = OPERATION_LOG.get();
		OPERATION_LOG.remove();
		return operationLogId;
	}
	
	public static String getAccessClientType(String userAgent) {
		return "";
	}
	
	public static String getAccessClientVersion(String userAgent) {
		return "1.0.0.0";
	}

	/**
	 * 记录文件下载日志
	 */
	public static void doFileDownloadLog(SysBaseFileEntity baseFile,SysBaseUserEntity baseUser,HttpServletRequest request){
		try {
			logService.doFileDownloadLog(baseFile,baseUser,request);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	public static void doFileDownloadLogForHttp(String mediaId,SysBaseUserEntity baseUser,HttpServletRequest request){
		try {
			// Builds a file record that is not saved, with id "-1" and the media id as its path.
			// Downloads known only by a media id then go through the same LogService method as
			// stored files.
			SysBaseFileEntity baseFile = new SysBaseFileEntity();
			baseFile.setId("-1");
			baseFile.setName("三方文件");
			baseFile.setPath(mediaId);
			logService.doFileDownloadLog(baseFile,baseUser,request);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	public static void doOnlineRecord(SysBaseUserEntity user, HttpServletRequest request){
		try {
			logService.doOnlineRecord(user,request);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}
}
