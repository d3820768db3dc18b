/*
 * Stores client reports and answers paged report queries for one tenant. Before the insert, save
 * fills a missing id and createTime. When the current thread carries a servlet request with a
 * logged-in user, save also fills a blank tenant or user id from that user. The query builds one
 * filter map, uses it for both the count and the list, and returns them as total and loglist.
 */
package com.zalmevel.emobile.module.log.service.impl;

import com.zalmevel.emobile.api.controller.AbstractController;
import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.module.log.dao.ClientReportLogDao;
import com.zalmevel.emobile.module.log.entity.ClientReportLogEntity;
import com.zalmevel.emobile.module.log.service.ClientReportLogService;
import com.zalmevel.emobile.module.log.vo.ClientReportLogVo;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Service
public class ClientReportLogServiceImpl implements ClientReportLogService {

	@Autowired
	private ClientReportLogDao clientReportLogDao;

	@Override
	public void save(ClientReportLogEntity entity) throws Exception {
		if (StringUtils.isBlank(entity.getId())) {
			entity.setId(IdUtils.getUuidByJdk());
		}
		if (entity.getCreateTime() == null) {
			entity.setCreateTime(new Date());
		}
		// 已登录的客户端：租户与用户未上报时取登录用户
		RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
		// RequestContextHolder gives null outside a request-bound thread, so the instanceof test
		// also covers null; user then stays null and the entity is saved as given.
		SysBaseUserEntity user = attributes instanceof ServletRequestAttributes
				? AbstractController.getLoginUser(((ServletRequestAttributes) attributes).getRequest()) : null;
		if (user != null) {
			entity.setTenantId(StringUtils.defaultIfBlank(entity.getTenantId(), user.getTenantId()));
			entity.setBaseUserId(StringUtils.defaultIfBlank(entity.getBaseUserId(), user.getId()));
		}
		clientReportLogDao.save(entity);
	}

	@Override
	public Map<String, Object> queryClientReportLogList(ClientReportLogVo vo, String tenantId) throws Exception {
		Map<String, Object> params = new HashMap<>();
		params.put("tenantId", tenantId);
		if (vo != null) {
			params.put("base_user_id", vo.getBase_user_id());
			params.put("client_type", vo.getClient_type());
			params.put("device_id", vo.getDevice_id());
			// Paging applies only for a positive pagesize, and a null or sub-1 pagenum becomes 1;
			// for example, pagenum 3 with pagesize 20 gives offset 40 and limit 20.
			if (vo.getPagesize() != null && vo.getPagesize() > 0) {
				int pagenum = vo.getPagenum() == null || vo.getPagenum() < 1 ? 1 : vo.getPagenum();
				params.put("offset", (pagenum - 1) * vo.getPagesize());
				params.put("limit", vo.getPagesize());
			}
		}
		Map<String, Object> result = new HashMap<>();
		// queryTotal receives the same map as queryList, including offset and limit when the query
		// is paged.
		result.put("total", clientReportLogDao.queryTotal(params));
		result.put("loglist", clientReportLogDao.queryList(params));
		return result;
	}
}
