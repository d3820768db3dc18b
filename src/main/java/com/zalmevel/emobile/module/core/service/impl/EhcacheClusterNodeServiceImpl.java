/*
 * Reports the running nodes as a single-entry list that describes this process and is built fresh
 * on every call. The address and host name come from the local host lookup, the port from the
 * Spring environment, and the start time from the JVM start. The entry is always marked current.
 */
package com.zalmevel.emobile.module.core.service.impl;

import com.zalmevel.emobile.common.util.TimeUtils;
import com.zalmevel.emobile.module.core.service.EhcacheClusterNodeService;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

/**
 * 集群节点：缓存为进程内缓存，不与其他节点组成集群，节点即本程序
 */
@Service
public class EhcacheClusterNodeServiceImpl implements EhcacheClusterNodeService {

	@Autowired
	private Environment environment;

	@Override
	public List<Map<String, Object>> selectClusterNode() throws Exception {
		InetAddress local = InetAddress.getLocalHost();
		Map<String, Object> node = new HashMap<>();
		node.put("ip", local.getHostAddress());
		// Prefers the port the running server actually bound (local.server.port), then the
		// configured server.port, then "8080"; the stored value is a String.
		node.put("port", environment.getProperty("local.server.port", environment.getProperty("server.port", "8080")));
		node.put("hostName", local.getHostName());
		node.put("startTime", TimeUtils.getTimeString(new Date(ManagementFactory.getRuntimeMXBean().getStartTime())));
		node.put("current", true);
		List<Map<String, Object>> nodes = new ArrayList<>();
		nodes.add(node);
		return nodes;
	}
}
