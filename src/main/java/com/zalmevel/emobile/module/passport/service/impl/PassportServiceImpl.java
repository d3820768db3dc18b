/*
 * Issues a login token for a user, or refuses a user that is missing or whose status is not 1. On
 * success it generates a UUID and caches the user under it. It returns the token with the user id,
 * then writes an access log entry, an online record and an admin login audit. A refused user that
 * exists is also audited, with the error result.
 */
package com.zalmevel.emobile.module.passport.service.impl;

import com.zalmevel.emobile.api.controller.AbstractController;
import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.core.util.AuditLogUtil;
import com.zalmevel.emobile.core.util.ErrcodeUtil;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.log.entity.AccessLogEntity;
import com.zalmevel.emobile.module.log.service.impl.LogServiceImpl;
import com.zalmevel.emobile.module.log.util.LogUtils;
import com.zalmevel.emobile.module.passport.service.PassportService;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.vo.SafeVo;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;

/**
 * <p>登录令牌：令牌 -> 用户保存在ACCESS_TOKEN缓存中</p>
 *
 */
@Service
public class PassportServiceImpl implements PassportService {

	@Override
	public R createLoginToken(SysBaseUserEntity user, SafeVo safe, int loginMode, String userAgent, String ip, HttpServletRequest request) throws Exception {
		// 用户不存在或已停用时登录失败
		if (user == null || !Integer.valueOf(1).equals(user.getStatus())) {
			// The same error R is both audited and returned, so the audit entry records the
			// failure.
			R r = ErrcodeUtil.getR(91011);
			if (user != null) {
				AuditLogUtil.addManagerLoginLog(user, safe, r, request);
			}
			return r;
		}
		// The request's client type overwrites the one on the passed-in user entity before
		// caching. The cached user and the access log therefore both carry the caller's client
		// type.
		if (safe != null && safe.getClient_type() != null) {
			user.setClientType(safe.getClient_type());
		}
		String token = IdUtils.getUuidByJdk(true);
		// Caching happens after the client type is set, so the cached copy includes it.
		CommonCacheUtils.makeCache(CommonCacheModule.ACCESS_TOKEN, token, user);
		// The token goes under the AbstractController.ACCESS_TOKEN key and the user id under
		// base_user_id.
		R r = R.ok().put(AbstractController.ACCESS_TOKEN, token)
				.put("base_user_id", user.getId());
		// 登录记录：访问日志、在线记录，管理员登录审计
		AccessLogEntity log = new AccessLogEntity();
		log.setAccessToken(token);
		log.setBaseUserId(user.getId());
		log.setBaseUserName(user.getUserName());
		log.setBaseUserStatus(user.getStatus());
		log.setTenantId(user.getTenantId());
		log.setLoginMode(loginMode);
		// Login type is null when no SafeVo was given. Client type is read back from the user,
		// which the step above may have changed.
		log.setLoginType(safe == null ? null : safe.getLogin_type());
		log.setClientType(user.getClientType());
		log.setClientVersion(LogUtils.getAccessClientVersion(userAgent));
		log.setIp(ip);
		log.setOperation(LogServiceImpl.OPERATION_LOGIN);
		log.setCpType(-1);
		LogUtils.doAccessLog(log);
		LogUtils.doOnlineRecord(user, request);
		// On success the audit receives the R that contains the new token.
		AuditLogUtil.addManagerLoginLog(user, safe, r, request);
		return r;
	}
}
