/*
 * Serves a captcha image over GET. A random text is generated, stored in the default cache under a
 * key built from the caller-supplied id, then drawn as a JPEG straight into the response stream.
 * One producer is built once and shared by every request. The stored text is checked elsewhere, so
 * the cache write must come before the image is sent.
 */
package com.zalmevel.emobile.module.sys.controller;

import com.google.code.kaptcha.impl.DefaultKaptcha;
import com.google.code.kaptcha.util.Config;
import com.zalmevel.emobile.api.controller.AbstractController;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.msg.controller.MsgApiController;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Properties;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>验证码图片：文字存于缓存（KAPTCHA_SESSION_KEY_+验证码id），由/emp/msgapi/captcha/check校验</p>
 *
 */
@RestController
@RequestMapping("/emp/api/captcha")
@Api(tags = "/emp/api/captcha",description = "验证码api")
public class SysCaptchaController extends AbstractController {

	private final DefaultKaptcha producer = new DefaultKaptcha();

	public SysCaptchaController() {
		// An empty Properties leaves every Kaptcha option at the library default, so text length,
		// character set and image size are all the defaults.
		producer.setConfig(new Config(new Properties()));
	}

	@GetMapping
	@ApiOperation(value = "获取验证码图片", notes = "获取验证码图片")
	public void captcha(@RequestParam String id, HttpServletResponse response) throws Exception {
		String text = producer.createText();
		// A second request with the same id overwrites the earlier text, so only the most recent
		// image for that id can pass the check.
		CommonCacheUtils.makeCache(CommonCacheModule.DEFAULTCACHE, MsgApiController.CAPTCHA_KEY_PREFIX + id, text);
		response.setContentType("image/jpeg");
		ImageIO.write(producer.createImage(text), "jpg", response.getOutputStream());
	}
}
