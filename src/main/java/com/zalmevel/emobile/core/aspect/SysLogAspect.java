/*
 * Writes an operation log entry around each method that carries SysLog. The method runs first.
 * Only if it returns normally is an entry built from the annotation text, the optional SpEL
 * result, the method name, JSON of the arguments, the elapsed time and the caller's ip and user,
 * and then passed to LogUtils.doOperationLog.
 */
package com.zalmevel.emobile.core.aspect;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalmevel.emobile.api.annotation.SysLog;
import com.zalmevel.emobile.api.controller.AbstractController;
import com.zalmevel.emobile.common.util.WebUtils;
import com.zalmevel.emobile.module.log.entity.OperationLogEntity;
import com.zalmevel.emobile.module.log.util.LogUtils;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.expression.MethodBasedEvaluationContext;
import org.springframework.core.DefaultParameterNameDiscoverer;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.multipart.MultipartFile;

/**
 * <p>系统操作日志：@SysLog方法执行成功后写操作日志，expression为方法参数上的SpEL表达式，其值接在value后</p>
 *
 */
@Aspect
@Component
public class SysLogAspect {

	private static final Logger logger = LoggerFactory.getLogger(SysLogAspect.class);

	private final SpelExpressionParser parser = new SpelExpressionParser();

	private final DefaultParameterNameDiscoverer nameDiscoverer = new DefaultParameterNameDiscoverer();

	/**
	 * A plain ObjectMapper, so the time zone set on the Boot-managed mapper does not apply to
	 * logged params.
	 */
	private final ObjectMapper mapper = new ObjectMapper();

	@Around("@annotation(sysLog)")
	public Object around(ProceedingJoinPoint point, SysLog sysLog) throws Throwable {
		long begin = System.currentTimeMillis();
		// An exception here propagates before the try block, so calls that fail are not logged.
		Object result = point.proceed();
		try {
			Method method = ((MethodSignature) point.getSignature()).getMethod();
			String operation = sysLog.value();
			if (StringUtils.isNotBlank(sysLog.expression())) {
				MethodBasedEvaluationContext context = new MethodBasedEvaluationContext(point.getTarget(), method, point.getArgs(), nameDiscoverer);
				// Parameters are visible by name. Value Delete with expression #id and id a1 gives
				// Delete:a1. A null result appends the text null.
				operation += ":" + parser.parseExpression(sysLog.expression()).getValue(context, String.class);
			}
			OperationLogEntity log = new OperationLogEntity();
			log.setId(LogUtils.getLogId());
			log.setOperation(operation);
			log.setMethod(method.getDeclaringClass().getName() + "." + method.getName() + "()");
			List<Object> args = new ArrayList<>();
			for (Object arg : point.getArgs()) {
				// Request, response and upload arguments are left out of the params JSON.
				if (!(arg instanceof ServletRequest || arg instanceof ServletResponse || arg instanceof MultipartFile)) {
					args.add(arg);
				}
			}
			log.setParams(mapper.writeValueAsString(args));
			// Measured after the SpEL and JSON work, so the time includes that work as well as the
			// call.
			log.setTime(System.currentTimeMillis() - begin);
			RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
			// With no servlet request, as on a pool thread, the ip and user fields stay unset.
			if (attributes instanceof ServletRequestAttributes) {
				HttpServletRequest request = ((ServletRequestAttributes) attributes).getRequest();
				log.setIp(WebUtils.getIpAddr(request));
				SysBaseUserEntity user = AbstractController.getLoginUser(request);
				if (user != null) {
					log.setBaseUserId(user.getId());
					log.setBaseUserName(user.getUserName());
					log.setTenantId(user.getTenantId());
				}
			}
			LogUtils.doOperationLog(log);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return result;
	}
}
