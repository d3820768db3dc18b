/*
 * Serves system information for the admin console. Get returns this application's SysInfoBean
 * snapshot, and, when the message service reports data, reshapes that data into display values
 * under msg_* keys. Cluster returns the cache cluster node list, or a bare ok when there are none.
 */
package com.zalmevel.emobile.module.sys.controller;

import com.fasterxml.jackson.databind.JsonNode;
import com.zalmevel.emobile.api.annotation.AdminAuth;
import com.zalmevel.emobile.api.controller.AbstractController;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.core.util.ErrcodeUtil;
import com.zalmevel.emobile.module.core.service.EhcacheClusterNodeService;
import com.zalmevel.emobile.module.msg.util.MsgApiUtils;
import com.zalmevel.emobile.module.sys.bean.SysInfoBean;
import com.zalmevel.emobile.plugin.httpclient.HttpClientUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>Title: SysInfoController.java</p>
 * <p>Description: 系统信息</p>
 */
@RestController
@AdminAuth
@RequestMapping("/emp/admin/sysinfo")
@Api(tags="/emp/admin/sysinfo", description = "系统信息api")
public class SysInfoController extends AbstractController {
	/**
	 * Used only by cluster to list the cache cluster nodes.
	 */
	@Autowired
    private EhcacheClusterNodeService clusterNodeService;
    @GetMapping("/get")
	@ApiOperation(value = "获取系统信息api接口", notes = "获取系统信息api接口")
	public R get(HttpServletRequest request, HttpServletResponse response) throws Exception{
    	// refresh() is called on every request before the bean is placed in the response as
    	// emSystemInfo.
    	SysInfoBean emSystemInfo = SysInfoBean.getInstance(request.getServletContext()).refresh();
    	R r = R.ok().put("emSystemInfo", emSystemInfo);
    	// If the message-service info is null or has no fields, the response carries only
    	// emSystemInfo and the msgSystemInfo key is absent.
    	JsonNode result = MsgApiUtils.getMsgInfo();
    	/**
    	 * 			msg_server_version  消息服务端版本
    	 * 			msg_security_version  消息控制台版本
    	 * 			msg_system_version   操作系统
    	 * 			msg_java_version   jdk版本
    	 * 			msg_application_server     应用服务器
    	 * 			msg_db_version    数据库版本
    	 * 			msg_redis_version    缓存中间件信息
    	 * 			msg_cluster_info   集群
    	 * 			msg_home_directory    主目录
    	 * 			msg_memory_info     JVM内存
    	 * 			msg_physical_info    物理内存
    	 */
    	if(result != null && !result.isEmpty()) {
    		Map<String, Object> msgInfo = new HashMap<String, Object>();
    		// These fields are stored as raw JsonNode values; a missing field becomes a null map
    		// value because JsonNode.get returns null.
    		msgInfo.put("msg_server_version", result.get("serverVersion"));
    		msgInfo.put("msg_security_version", result.get("securityVersion"));
    		msgInfo.put("msg_system_version", result.get("systemVersion"));
    		msgInfo.put("msg_java_version", result.get("javaVersion"));
    		msgInfo.put("msg_application_server", result.get("applicationServer"));
    		// The database line reads as version（dbUrl  label：minCon|maxCon）, with the label taken
    		// from error-code text. For example, version 8, URL u, minimum 5 and maximum 20 gives
    		// "8（u  label：5|20）".
    		if(result.has("dbInfo")) {
    			JsonNode dbInfo = result.get("dbInfo");
    			if(dbInfo != null) {
    				msgInfo.put("msg_db_version"
    						, HttpClientUtils.getStr(dbInfo, "version") 
    						+ "（"+HttpClientUtils.getStr(dbInfo, "dbUrl")+"  "
    								+ErrcodeUtil.getErrcode(30).getErrmsg()+"："+HttpClientUtils.getStr(dbInfo, "minCon")+"|"+HttpClientUtils.getStr(dbInfo, "maxCon")+"）");
    			}
    		}
    		if(result.has("redisInfo")) {
    			JsonNode redisInfo = result.get("redisInfo");
    			if(redisInfo != null) {
    				String maxmemoryhuman = HttpClientUtils.getStr(redisInfo, "maxmemory_human");
    				// A maxmemory_human of "-1" is replaced by the message text of error code 31;
    				// any other value is shown as received.
    				if("-1".equals(maxmemoryhuman)) {
    					maxmemoryhuman = ErrcodeUtil.getErrcode(31).getErrmsg();
    				}
    				// The Redis line reads as version（host label：used_memory/maxmemory
    				// label：total_system_memory_human）, built from the values above and the
    				// message texts of error codes 32 and 33.
    				msgInfo.put("msg_redis_version"
    						, HttpClientUtils.getStr(redisInfo, "version") 
    						+ "（"+HttpClientUtils.getStr(redisInfo, "host")+" "
    								+	ErrcodeUtil.getErrcode(32).getErrmsg()+"："+HttpClientUtils.getStr(redisInfo, "used_memory")+"/"+maxmemoryhuman+" "
      								+	ErrcodeUtil.getErrcode(33).getErrmsg()+"："+HttpClientUtils.getStr(redisInfo, "total_system_memory_human")+"）");
    			}
    		}
    		msgInfo.put("msg_cluster_info", result.get("clusterInfo"));
    		msgInfo.put("msg_home_directory", result.get("homeDirectory"));
    		// Shown as used over max, for example "512M/2048M" when jvmUsedMemory is 512M and
    		// jvmMaxMemory is 2048M.
    		msgInfo.put("msg_memory_info", HttpClientUtils.getStr(result, "jvmUsedMemory")+"/"+HttpClientUtils.getStr(result, "jvmMaxMemory"));
    		// Total physical memory comes first, then the free amount in full-width parentheses
    		// after the message text of error code 34.
    		msgInfo.put("msg_physical_info", HttpClientUtils.getStr(result, "physicalTotal")+"（"+ErrcodeUtil.getErrcode(34).getErrmsg()+"："+HttpClientUtils.getStr(result, "physicalFree")+"）");
    		r.put("msgSystemInfo", msgInfo);
    	}
		return r;
	}
    
    
    
    @GetMapping("/cluster")
    @ApiOperation(value = "获取系统集群节点信息api接口", notes = "获取系统集群节点信息api接口")
    public R cluster() throws Exception {
    	List<Map<String, Object>> nodes = clusterNodeService.selectClusterNode();
    	// With no nodes the response has no "nodes" key at all, so clients must handle the key
    	// being absent rather than an empty list.
    	if(nodes == null || nodes.isEmpty()) {
    		return R.ok();
    	}
    	return R.ok().put("nodes", nodes);
    }
}
