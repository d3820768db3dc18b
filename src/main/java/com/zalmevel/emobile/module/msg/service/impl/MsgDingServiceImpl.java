/*
 * Turns a revoke request into one message-server call. Push must be enabled, the id is sent as
 * dingId, and the server's errcode decides whether the result is success or error.
 */
package com.zalmevel.emobile.module.msg.service.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.core.util.ErrcodeUtil;
import com.zalmevel.emobile.module.msg.service.MsgDingService;
import com.zalmevel.emobile.module.msg.util.MsgApiUtils;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 必达消息：经消息服务器接口 revokeDing 撤回
 */
@Service
public class MsgDingServiceImpl implements MsgDingService {

	@Override
	public R revoke(String dingid) throws Exception {
		// When push is disabled, no request is sent and ErrcodeUtil builds the result for code
		// 5001.
		if (!MsgApiUtils.enablePush()) {
			return ErrcodeUtil.getR(5001);
		}
		Map<String, Object> params = new HashMap<>();
		params.put("dingId", dingid);
		JsonNode response = MsgApiUtils.doServer("revokeDing", params);
		if (response == null) {
			return R.error("消息服务器请求失败");
		}
		// A reply with no errcode reads as -1, so it counts as an error; errmsg becomes empty text
		// when it is absent.
		int errcode = response.path("errcode").asInt(-1);
		return errcode == 0 ? R.ok() : R.error(errcode, response.path("errmsg").asText());
	}
}
