package com.zalmevel.emobile.module.core.service;

import java.util.List;
import java.util.Map;

/**
 * 集群节点
 */
public interface EhcacheClusterNodeService {

	/**
	 * 运行中的本程序节点（单机时为本节点）
	 *
	 * @return 每个节点：ip、port、hostName、startTime、current（是否本节点）
	 */
	List<Map<String, Object>> selectClusterNode() throws Exception;
}
