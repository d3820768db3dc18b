/*
 * Accepts a UKEY signature over a random value and forwards it to ZfyEcologyUtil.checkUkey. On
 * success it issues a one-time authcode: a JDK UUID stored in the default cache and mapped to the
 * returned id. FanweiController's cache route later exchanges that authcode for a login token and
 * deletes it.
 */
package com.zalmevel.emobile.module.csdev.qyszjrmfy3885662.controller;

import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.core.util.ErrcodeUtil;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.csdev.qyszjrmfy3885662.util.ZfyEcologyUtil;
import com.zalmevel.emobile.module.csdev.qyszjrmfy3885662.vo.QyszjrmfyVo;
import com.zalmevel.emobile.module.passport.service.PassportService;

import io.swagger.annotations.Api;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/emp/csdev/qyszjrmfy")
@Api(tags="/emp/csdev/qyszjrmfy",description="示例客户单位")
public class QyszjrmfyController {
	

	@Resource
	private PassportService passportService;



	@PostMapping("/checkUkey")
	public R checkUkey(HttpServletRequest request,@RequestBody QyszjrmfyVo qyszjrmfyVo) throws Exception {
		
		Map<String, Object> param = new HashMap<>();
		// These keys are the field names sent to the remote checkUkey endpoint; note the VO getter
		// is getSigndata.
		param.put("random", qyszjrmfyVo.getRandom());
		param.put("signData", qyszjrmfyVo.getSigndata());
		R r=ZfyEcologyUtil.checkUkey(param);
		// Zero means checkUkey returned R.ok. Its error results (7062 or the raw remote body) pass
		// through unchanged, and EMException from transport or parsing propagates out.
		if (r.getErrorCode() == 0) {
			String id = Objects.toString(r.get("id"));
			// Only id "1" is accepted. A missing id becomes "null" via Objects.toString and gets
			// error 192.
			if ("1".equals(id)) {
				// 写个cache uuid
				String uuid = IdUtils.getUuidByJdk();
				// The cached value is the id, so the login side resolves the user "1".
				CommonCacheUtils.makeCache(CommonCacheModule.DEFAULTCACHE, uuid, id);
				return R.ok().put("authcode", uuid);
			}else{
				return ErrcodeUtil.getR(192);
			}
		}else {
			return r;
		}
	}


}
