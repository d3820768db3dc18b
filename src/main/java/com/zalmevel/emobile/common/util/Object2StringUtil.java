/*
 * Renders an object's fields by reflection as ClassName[field=value,...] for log text, or as an
 * empty string for null.
 */
package com.zalmevel.emobile.common.util;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * <p>对象转日志文本</p>
 *
 */
public class Object2StringUtil {

	public static String getString(Object obj) {
		return obj == null ? "" : ReflectionToStringBuilder.toString(obj, ToStringStyle.SHORT_PREFIX_STYLE);
	}
}
