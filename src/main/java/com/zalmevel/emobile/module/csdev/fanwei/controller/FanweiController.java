/*
 * Exchanges an authcode for a login token, trying two routes in order. First, a signed code of the
 * form userid_stamp_token is checked against a SHA1 digest and a five-minute clock window.
 * Otherwise the authcode is used as a cache key, such as the uuid QyszjrmfyController.checkUkey
 * stores, that maps to a base user id and is removed on use. Both routes load the user through
 * BaseUserCacheUtil and call PassportService.createLoginToken with identical SafeVo settings. If
 * neither route matches, the response is error 91011 with the authcode appended to its message.
 */
package com.zalmevel.emobile.module.csdev.fanwei.controller;

import com.zalmevel.emobile.api.controller.AbstractController;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.common.util.SHA1;
import com.zalmevel.emobile.common.util.WebUtils;
import com.zalmevel.emobile.core.util.BaseUserCacheUtil;
import com.zalmevel.emobile.core.util.ConfigDataCacheUtil;
import com.zalmevel.emobile.core.util.ErrcodeUtil;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.passport.service.PassportService;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.vo.SafeVo;

import io.swagger.annotations.Api;

import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/emp/csdev/fanwei")
@Api(tags="/emp/csdev/fanwei",description="登录api")
public class FanweiController extends AbstractController {
	

	@Resource
	private PassportService passportService;

	/**
	 * 第三方应用登录
	 */
	@GetMapping("/login/validate")
	@ResponseBody
	public R getEcologyUserInfo(@RequestParam(required=true) String authcode, HttpServletRequest request,Map<String, Object> map) throws Exception {

		// The signed route needs exactly three parts, so "u1_1700000000_abc" qualifies, but a
		// userid that itself contains "_" splits into more parts and falls through to the cache
		// route.
		if (StringUtils.isNotBlank(authcode) && authcode.contains("_")) {
			String[] authParts=authcode.split("_");
			if (authParts.length==3) {
				String userid= StringUtils.defaultIfBlank(authParts[0], "");
				String stamp=StringUtils.defaultIfBlank(authParts[1], "");
				String token=StringUtils.defaultIfBlank(authParts[2], "");
				// 时间戳为秒或毫秒，5分钟内有效，过期的authcode不能重复登录
				long time = NumberUtils.toLong(stamp);
				// NumberUtils.toLong yields 0 for a non-numeric stamp, which stays 0 ms and fails
				// the window. A seconds value such as 1700000000 becomes 1700000000000 ms, while a
				// millisecond value is already above the threshold and is kept.
				time = time < 100000000000L ? time * 1000 : time;
				// A missing or blank config entry falls back to the built-in default secret.
				String secret = StringUtils.defaultIfBlank((String) ConfigDataCacheUtil.getSysConfigData().get("emobile.fanwei.login.secret"), "weaver");
				// The digest covers the raw stamp text, not the normalised time, so the signer
				// must hash exactly the string it sent. Math.abs also accepts stamps up to five
				// minutes in the future.
				if (SHA1.gen(secret + userid + stamp).equals(token) && Math.abs(System.currentTimeMillis() - time) <= 5 * 60 * 1000L) {
					// 加密一致
					SysBaseUserEntity user = BaseUserCacheUtil.getBaseUserCache(userid, true);
					SafeVo safe = new SafeVo();
					// These values match the cache route below; keep both in step.
					safe.setClient_type(1);
					safe.setLogin_type(2);
					return passportService.createLoginToken(user, safe, 5,WebUtils.getUserAgent(request), WebUtils.getIpAddr(request), request);
				}
			}
		}

		// Also reached when the signed check fails, so a code containing "_" is still tried as a
		// cache key.
		if (StringUtils.isNotBlank(authcode)) {
			// from cache
			String baseUserId = (String) CommonCacheUtils.getCache(CommonCacheModule.DEFAULTCACHE, authcode);
			if (StringUtils.isNotBlank(baseUserId)) {
				SysBaseUserEntity user = BaseUserCacheUtil.getBaseUserCache(baseUserId, true);
				SafeVo safe = new SafeVo();
				safe.setClient_type(1);
				safe.setLogin_type(2);
				// 使用后清除
				CommonCacheUtils.removeCache(CommonCacheModule.DEFAULTCACHE, authcode);
				return passportService.createLoginToken(user, safe, 5,WebUtils.getUserAgent(request), WebUtils.getIpAddr(request), request);
			}
		}




		R r = ErrcodeUtil.getR(91011);//登录失败
		return R.error(91011, r.getErrorMsg()+":"+authcode);
	}


	


	
}
