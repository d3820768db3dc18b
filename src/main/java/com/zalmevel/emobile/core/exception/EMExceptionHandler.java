/*
 * Turns controller exceptions into R bodies. EMException goes to its more specific handler and
 * returns its own code and message without being logged. Any other exception is logged, stored as
 * an error log entry with the request and user, and returned with code 500.
 */
package com.zalmevel.emobile.core.exception;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalmevel.emobile.api.controller.AbstractController;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.common.util.WebUtils;
import com.zalmevel.emobile.module.log.entity.ErrorLogEntity;
import com.zalmevel.emobile.module.log.util.LogUtils;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * <p>全局异常处理：EMException转为带错误码的R，其余异常写错误日志</p>
 *
 */
@RestControllerAdvice
public class EMExceptionHandler {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	@ExceptionHandler(EMException.class)
	public R handleEMException(EMException e) {
		return R.error(e.getCode(), e.getMessage());
	}

	@ExceptionHandler(Exception.class)
	public R handleException(Exception e, HttpServletRequest request) {
		logger.error(e.getMessage(), e);
		try {
			ErrorLogEntity log = new ErrorLogEntity();
			log.setMethod(request.getMethod() + " " + request.getRequestURI());
			// Each parameter name maps to a string array.
			log.setParams(new ObjectMapper().writeValueAsString(request.getParameterMap()));
			log.setIp(WebUtils.getIpAddr(request));
			log.setErrorMsg(ExceptionUtils.getStackTrace(e));
			SysBaseUserEntity user = AbstractController.getLoginUser(request);
			if (user != null) {
				log.setBaseUserId(user.getId());
				log.setBaseUserName(user.getUserName());
				log.setTenantId(user.getTenantId());
			}
			LogUtils.doErrorLog(log);
		} catch (Exception logError) {
			logger.error(logError.getMessage(), logError);
		}
		// The message may be null, which gives a null errmsg.
		return R.error(e.getMessage());
	}
}
