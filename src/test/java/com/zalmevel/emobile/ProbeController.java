/*
 * Serves two GET endpoints under /emp/test/probe for tests of the class-wide @AdminAuth check:
 * /admin answers an authorised caller with its user id, while /open, exempted by @AdminAuthIgnore,
 * runs without credentials.
 */
package com.zalmevel.emobile;

import com.zalmevel.emobile.api.annotation.AdminAuth;
import com.zalmevel.emobile.api.annotation.AdminAuthIgnore;
import com.zalmevel.emobile.api.controller.AbstractController;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.core.exception.EMException;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * An @AdminAuth endpoint for the tests, until the settings and log issues bring the program's own.
 */
@RestController
@RequestMapping("/emp/test/probe")
@AdminAuth
public class ProbeController extends AbstractController {

	@GetMapping("/admin")
	public R admin() {
		return R.ok().put("user_id", getUserId());
	}

	@GetMapping("/open")
	@AdminAuthIgnore
	public R open() {
		// Always throws, so the error body a test reads carries this message and the code 4321.
		throw new EMException("probe failed", 4321);
	}
}
