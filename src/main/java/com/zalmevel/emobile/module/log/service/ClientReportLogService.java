/*
 * Service contract for saving client reports and listing one tenant's reports, filtered and paged
 * by the vo, as a result map.
 */
package com.zalmevel.emobile.module.log.service;

import com.zalmevel.emobile.module.log.entity.ClientReportLogEntity;
import com.zalmevel.emobile.module.log.vo.ClientReportLogVo;

import java.util.Map;

/**
 * <p>客户端上报日志</p>
 *
 */
public interface ClientReportLogService {

	void save(ClientReportLogEntity entity) throws Exception;

	/**
	 * 分页查询，vo可为空
	 */
	Map<String, Object> queryClientReportLogList(ClientReportLogVo vo, String tenantId) throws Exception;
}
