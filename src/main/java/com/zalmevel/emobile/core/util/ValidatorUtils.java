/*
 * Runs Bean Validation on an object for the given groups with one shared validator. Any violations
 * become a single EMException with code 400.
 */
package com.zalmevel.emobile.core.util;

import com.zalmevel.emobile.core.exception.EMException;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

/**
 * <p>按校验组校验对象，不通过时抛出EMException</p>
 *
 */
public class ValidatorUtils {

	private static final Validator VALIDATOR = Validation.buildDefaultValidatorFactory().getValidator();

	public static void validateEntity(Object bean, Class<?>... groups) {
		Set<ConstraintViolation<Object>> violations = VALIDATOR.validate(bean, groups);
		if (!violations.isEmpty()) {
			StringBuilder msg = new StringBuilder();
			for (ConstraintViolation<Object> violation : violations) {
				// Each message is followed by a semicolon, so two violations give "msg1;msg2;".
				// The order follows the Set and is not fixed.
				msg.append(violation.getMessage()).append(";");
			}
			throw new EMException(msg.toString(), 400);
		}
	}
}
