package com.zalmevel.emobile.module.passport.service.impl;

import com.zalmevel.emobile.api.controller.AbstractController;
import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.core.util.ErrcodeUtil;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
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
			return ErrcodeUtil.getR(91011);
		}
		if (safe != null && safe.getClient_type() != null) {
			user.setClientType(safe.getClient_type());
		}
		String token = IdUtils.getUuidByJdk(true);
		CommonCacheUtils.makeCache(CommonCacheModule.ACCESS_TOKEN, token, user);
		return R.ok().put(AbstractController.ACCESS_TOKEN, token)
				.put("base_user_id", user.getId());
	}
}
