/*
 * Marks a method whose normal return SysLogAspect records as an operation log entry.
 */
package com.zalmevel.emobile.api.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>系统操作日志，expression为方法参数上的SpEL表达式</p>
 *
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SysLog {

	String value() default "";

	/**
	 * Evaluated by parameter name, and its result is appended to value after a colon.
	 */
	String expression() default "";
}
