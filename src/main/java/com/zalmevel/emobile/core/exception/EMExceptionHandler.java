package com.zalmevel.emobile.core.exception;

import com.zalmevel.emobile.common.util.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * <p>全局异常处理：EMException转为带错误码的R</p>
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
	public R handleException(Exception e) {
		logger.error(e.getMessage(), e);
		return R.error(e.getMessage());
	}
}
