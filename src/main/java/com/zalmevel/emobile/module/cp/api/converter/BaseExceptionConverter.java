/*
 * Logs any other exception with its stack trace and returns a CpErrorException coded 500 for the
 * caller to throw; a null message becomes "null".
 */
package com.zalmevel.emobile.module.cp.api.converter;

import com.zalmevel.emobile.module.cp.api.error.CpError;
import com.zalmevel.emobile.module.cp.api.error.CpErrorException;

import org.slf4j.Logger;

/**
 * 将平台调用中的其他异常转换为CpErrorException
 */
public class BaseExceptionConverter {

	public static CpErrorException convertToCpErrorException(Logger logger, Exception ex, int cpType) {
		logger.error("cp_type " + cpType + " 接口调用异常", ex);
		return new CpErrorException(CpError.builder().errorCode(500).errorMsg(String.valueOf(ex.getMessage())).build());
	}
}
