/*
 * Collects a snapshot of runtime facts for display: product version, OS, JDK, servlet container,
 * database and Redis details, cluster node count, working directory, and JVM and physical memory.
 * One lazily created instance is shared. refresh() re-reads every field into it, and the getters
 * return whatever was last read. Database, Redis and cluster reads log their failures and carry
 * on, so refresh always returns with what it could gather.
 */
package com.zalmevel.emobile.module.sys.bean;

import com.sun.management.OperatingSystemMXBean;
import com.zalmevel.emobile.EmobileApplication;
import com.zalmevel.emobile.core.context.SpringApplicationContext;
import com.zalmevel.emobile.module.core.service.EhcacheClusterNodeService;

import java.lang.management.ManagementFactory;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.data.redis.RedisProperties;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.connection.RedisConnectionFactory;

import com.zaxxer.hikari.HikariDataSource;

import lombok.AccessLevel;
import lombok.Getter;

/**
 * <p>本系统信息：版本、操作系统、jdk、应用服务器、数据库、缓存中间件、集群、主目录、内存</p>
 *
 */
@Getter
public class SysInfoBean {

	private static final Logger logger = LoggerFactory.getLogger(SysInfoBean.class);

	/**
	 * volatile is needed so the double-checked locking in getInstance publishes a fully built
	 * instance.
	 */
	private static volatile SysInfoBean instance;

	/**
	 * No getter is generated, so the servlet context is not exposed with the other info.
	 */
	@Getter(AccessLevel.NONE)
	private final ServletContext servletContext;

	private String serverVersion;
	private String systemVersion;
	private String javaVersion;
	private String applicationServer;
	/**
	 * version、dbUrl、minCon、maxCon
	 */
	private Map<String, Object> dbInfo;
	/**
	 * version、host、used_memory、maxmemory_human、total_system_memory_human
	 */
	private Map<String, Object> redisInfo;
	private String clusterInfo;
	private String homeDirectory;
	private String jvmUsedMemory;
	private String jvmMaxMemory;
	private String physicalTotal;
	private String physicalFree;

	private SysInfoBean(ServletContext servletContext) {
		this.servletContext = servletContext;
	}

	/**
	 * Only the first call's servletContext is kept; later calls return that instance whatever they
	 * pass. All info fields stay null until refresh() is called.
	 */
	public static SysInfoBean getInstance(ServletContext servletContext) {
		if (instance == null) {
			synchronized (SysInfoBean.class) {
				if (instance == null) {
					instance = new SysInfoBean(servletContext);
				}
			}
		}
		return instance;
	}

	/**
	 * 重新读取各项信息
	 */
	public synchronized SysInfoBean refresh() {
		// refresh is synchronized so two concurrent refreshes don't interleave their field writes.
		// getImplementationVersion returns null when the package manifest carries no version.
		serverVersion = EmobileApplication.class.getPackage().getImplementationVersion();
		systemVersion = System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch");
		javaVersion = System.getProperty("java.vendor") + " " + System.getProperty("java.version");
		applicationServer = servletContext == null ? null : servletContext.getServerInfo();
		homeDirectory = System.getProperty("user.dir");
		Runtime runtime = Runtime.getRuntime();
		// Used heap is allocated minus free. Example: 512 MB allocated and 200 MB free gives 312M.
		jvmUsedMemory = toMb(runtime.totalMemory() - runtime.freeMemory());
		jvmMaxMemory = toMb(runtime.maxMemory());
		// The cast to the com.sun.management interface is what exposes physical memory sizes.
		OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		physicalTotal = toGb(os.getTotalMemorySize());
		physicalFree = toGb(os.getFreeMemorySize());
		dbInfo = readDbInfo();
		redisInfo = readRedisInfo();
		try {
			// Stored as the node count in text, e.g. "3"; any failure, including a missing bean,
			// leaves it null.
			clusterInfo = String.valueOf(SpringApplicationContext.getBean(EhcacheClusterNodeService.class).selectClusterNode().size());
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			clusterInfo = null;
		}
		return this;
	}

	private Map<String, Object> readDbInfo() {
		DataSource dataSource = SpringApplicationContext.getBean(DataSource.class);
		Map<String, Object> info = new LinkedHashMap<>();
		// try-with-resources closes the connection after the metadata is read.
		try (Connection conn = dataSource.getConnection()) {
			DatabaseMetaData meta = conn.getMetaData();
			info.put("version", meta.getDatabaseProductName() + " " + meta.getDatabaseProductVersion());
			// 不显示连接参数（可含账号）
			info.put("dbUrl", meta.getURL().split("\\?")[0]);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		// Pool sizes are read only from Hikari; other DataSource types give a map without minCon
		// and maxCon.
		if (dataSource instanceof HikariDataSource) {
			info.put("minCon", ((HikariDataSource) dataSource).getMinimumIdle());
			info.put("maxCon", ((HikariDataSource) dataSource).getMaximumPoolSize());
		}
		return info;
	}

	private Map<String, Object> readRedisInfo() {
		RedisProperties redis = SpringApplicationContext.getBean(RedisProperties.class);
		Map<String, Object> info = new LinkedHashMap<>();
		// Host and port come from configuration, so they are present even when the connection
		// below fails.
		info.put("host", redis.getHost() + ":" + redis.getPort());
		try (RedisConnection conn = SpringApplicationContext.getBean(RedisConnectionFactory.class).getConnection()) {
			// Reads the server's INFO output; the used_memory entry holds the human-readable
			// used_memory_human value.
			Properties props = conn.serverCommands().info();
			info.put("version", props.getProperty("redis_version"));
			info.put("used_memory", props.getProperty("used_memory_human"));
			info.put("maxmemory_human", props.getProperty("maxmemory_human"));
			info.put("total_system_memory_human", props.getProperty("total_system_memory_human"));
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return info;
	}

	private static String toMb(long bytes) {
		// Integer division truncates. Example: 1,572,863 bytes is 1535 KB, which gives 1M.
		return (bytes / 1024 / 1024) + "M";
	}

	private static String toGb(long bytes) {
		// One decimal in the default locale's format. Example: 17,179,869,184 bytes gives 16.0G.
		return String.format("%.1fG", bytes / 1024.0 / 1024 / 1024);
	}
}
