/*
 * Relays message send and change requests to an E10 endpoint as JSON and maps the reply to R. Both
 * public methods only pick a path under the configured base and share post. post serializes the
 * body with one shared ObjectMapper. With no base configured nothing is sent, and the caller still
 * gets success.
 */
package com.zalmevel.emobile.module.e10.service.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.module.agent.vo.SendMsgVo;
import com.zalmevel.emobile.module.agent.vo.SetMsgVo;
import com.zalmevel.emobile.module.e10.service.E10MsgService;
import com.zalmevel.emobile.plugin.httpclient.HttpClientUtils;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * E10消息接口：地址取自设置emobile.e10.url-base，未设置时不推送
 */
@Service
public class E10MsgServiceImpl implements E10MsgService {

	private static final Logger logger = LoggerFactory.getLogger(E10MsgServiceImpl.class);

	private static final ObjectMapper mapper = new ObjectMapper();

	@Value("${emobile.e10.url-base:}")
	private String urlBase;

	@Override
	public R sendMsg(SendMsgVo sendMsgVo) {
		return post("/api/emobile/msg/send", sendMsgVo);
	}

	@Override
	public R changeMsg(SetMsgVo setMsgVo) {
		return post("/api/emobile/msg/change", setMsgVo);
	}

	/**
	 * json正文推送，返回{errcode, errmsg}；失败只记日志，不影响本系统的推送
	 */
	private R post(String path, Object body) {
		if (StringUtils.isBlank(urlBase)) {
			logger.info("未设置E10地址，不推送：" + path);
			return R.ok();
		}
		try {
			// The trailing slash is stripped so that "base/" plus "/api/..." does not produce a
			// double slash. A non-JSON reply throws and ends in the catch below.
			JsonNode result = mapper.readTree(HttpClientUtils.post(StringUtils.removeEnd(urlBase.trim(), "/") + path, mapper.writeValueAsString(body)));
			// A reply without errcode reads as 0 and counts as success. Any non-zero code is
			// returned together with the reply's errmsg.
			int errcode = result.path("errcode").asInt();
			if (errcode != 0) {
				logger.error("E10推送失败：" + path + "," + result);
				return R.error(errcode, result.path("errmsg").asText());
			}
			return R.ok();
		} catch (Exception e) {
			logger.error("E10推送失败：" + path, e);
			return R.error(e.getMessage());
		}
	}
}
