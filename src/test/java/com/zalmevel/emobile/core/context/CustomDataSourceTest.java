/*
 * Checks that the provider class named under CustomDataSourceEnvironmentPostProcessor.CLASS_KEY
 * replaces the datasource credentials with ones it decrypts or fetches, and that the yml values
 * stay when none is named. start() opens local KMS and Secrets Manager servers, points both SDKs
 * at them, fills the shared CUSTOM settings and creates a MariaDB user. Each test writes
 * ciphertexts into CUSTOM, builds an environment with start(Class) and proves the result by
 * logging in through connectedUser; stop() removes the user, the servers and the added keys.
 */
package com.zalmevel.emobile.core.context;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalmevel.emobile.common.util.KmsUtils;
import com.zalmevel.emobile.common.util.PropertiesUtils;
import com.zalmevel.emobile.module.csdev.aslk2861624.awsserver.SecretsManagerRetriever;
import com.zalmevel.emobile.module.csdev.dchqckg3981113.config.DchqckgDataSourceProperties;
import com.zalmevel.emobile.module.csdev.hebyh3628564.config.HSMUtil;
import com.zalmevel.emobile.module.csdev.hebyh3628564.config.HebyhDataSourceProperties;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.configuration2.PropertiesConfiguration;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.StandardEnvironment;

import stubs.AliyunKmsServer;
import stubs.AwsSecretsManagerServer;

/**
 * 自定义数据源：设置指定的实现在建连接池前提供数据库账号密码（KMS解密、AWS密钥、加密机），未指定时用application.yml
 */
class CustomDataSourceTest {

	static final String URL = "jdbc:mariadb://127.0.0.1:3306/";
	/**
	 * A new login on every run, "em17_" plus the first 8 characters of a UUID, so create user
	 * never meets a name left by an earlier run.
	 */
	static final String USER = "em17_" + UUID.randomUUID().toString().substring(0, 8);
	static final String PASSWORD = UUID.randomUUID().toString();
	/**
	 * Shared, mutable settings that KmsUtils and the providers read; tests put their ciphertexts
	 * here and stop() clears the added keys.
	 */
	static final PropertiesConfiguration CUSTOM = PropertiesUtils.getProperties("application-custom.properties");
	static AliyunKmsServer kms;
	static AwsSecretsManagerServer aws;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets each server bind a free port, read back later through port() and
		// metadataPort().
		kms = AliyunKmsServer.start(0);
		aws = AwsSecretsManagerServer.start(0, 0);
		System.setProperty("ALIBABACLOUD_JAVA_CORE_INGNORE_SSL", "YES");
		System.setProperty("com.amazonaws.sdk.disableCertChecking", "true");
		System.setProperty("com.amazonaws.sdk.ec2MetadataServiceEndpointOverride", "http://127.0.0.1:" + aws.metadataPort());
		Path regions = Files.createTempFile("regions", ".xml");
		Files.writeString(regions, "<XmlFile><Regions><Region><Name>cn-north-1</Name><Domain>amazonaws.com.cn</Domain><Endpoint>"
				+ "<ServiceName>secretsmanager</ServiceName><Http>false</Http><Https>true</Https><Hostname>127.0.0.1:" + aws.port()
				+ "</Hostname></Endpoint></Region></Regions></XmlFile>");
		System.setProperty("com.amazonaws.regions.RegionUtils.fileOverride", regions.toString());
		// The datasource and the redis KMS settings both point at the local KMS, because the KMS
		// provider decrypts the redis password as well.
		for (String kind : new String[] { "datasource", "redis" }) {
			CUSTOM.setProperty("emobile.kms." + kind + ".regionid", "cn-hangzhou");
			CUSTOM.setProperty("emobile.kms." + kind + ".endpoint", "127.0.0.1:" + kms.port());
			CUSTOM.setProperty("emobile.kms." + kind + ".accesskeyid", "ak");
			CUSTOM.setProperty("emobile.kms." + kind + ".accesskeysecret", "sk");
		}
		CUSTOM.setProperty("emobile.kms.datasource.secretKey", "key-1");
		// Requires a local MariaDB whose root logs in with an empty password; a decrypted login
		// must reach the user created here.
		try (Connection root = DriverManager.getConnection(URL, "root", "")) {
			root.createStatement().execute("create user '" + USER + "'@'%' identified by '" + PASSWORD + "'");
		}
	}

	@AfterAll
	static void stop() throws Exception {
		kms.stop();
		aws.stop();
		List<String> keys = new ArrayList<>();
		// Keys are copied into a list first, so clearProperty never runs while the getKeys
		// iterator is still in use.
		CUSTOM.getKeys().forEachRemaining(keys::add);
		keys.stream().filter(k -> k.startsWith("emobile.kms") || k.startsWith("spring.")).forEach(CUSTOM::clearProperty);
		try (Connection root = DriverManager.getConnection(URL, "root", "")) {
			root.createStatement().execute("drop user '" + USER + "'@'%'");
		}
	}

	/** application.yml的账号密码经后处理后的环境 */
	static StandardEnvironment start(Class<?> custom) {
		StandardEnvironment env = new StandardEnvironment();
		// Stands in for application.yml with root and an empty password; addLast ranks it behind
		// the system sources.
		env.getPropertySources().addLast(new MapPropertySource("application.yml", Map.of("spring.datasource.username", "root",
				"spring.datasource.password", "", CustomDataSourceEnvironmentPostProcessor.CLASS_KEY, custom == null ? "" : custom.getName())));
		// Runs the post-processor directly, with no SpringApplication, so the returned environment
		// shows whatever credentials it rewrote.
		new CustomDataSourceEnvironmentPostProcessor().postProcessEnvironment(env, null);
		return env;
	}

	/** 以环境中的账号密码连库，返回登录的用户 */
	static String connectedUser(StandardEnvironment env) throws Exception {
		try (Connection c = DriverManager.getConnection(URL, env.getProperty("spring.datasource.username"), env.getProperty("spring.datasource.password"));
				ResultSet rs = c.createStatement().executeQuery("select current_user()")) {
			rs.next();
			// current_user() yields user@host, so the part before @ is the login, e.g.
			// "em17_ab12cd34@%" gives "em17_ab12cd34".
			return rs.getString(1).split("@")[0];
		}
	}

	static String kmsCipher(String plain) {
		// Base64-encodes the UTF-8 text and encrypts it at the local KMS with CUSTOM's datasource
		// settings; the provider later decrypts the returned blob.
		return KmsUtils.encryptDbKms(CUSTOM, Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8))).getCiphertextBlob();
	}

	@Test
	void providersNamedInTheSettingSupplyTheCredentials() throws Exception {
		assertEquals("root", connectedUser(start(null)));

		CUSTOM.setProperty("spring.datasource.username", kmsCipher(USER));
		CUSTOM.setProperty("spring.datasource.password", kmsCipher(PASSWORD));
		CUSTOM.setProperty("spring.redis.password", kmsCipher("redis-" + PASSWORD));
		StandardEnvironment env = start(DchqckgDataSourceProperties.class);
		assertEquals(USER, connectedUser(env));
		assertEquals("redis-" + PASSWORD, env.getProperty("spring.redis.password"));

		// The login below succeeds only if SecretsManagerRetriever takes AccountName2 and
		// AccountPassword2 from the secret stored under this name.
		AwsSecretsManagerServer.SECRETS.put("az-cn-commercialit-oas-main-secret-test",
				"{\"AccountName2\":\"" + USER + "\",\"AccountPassword2\":\"" + PASSWORD + "\"}");
		assertEquals(USER, connectedUser(start(SecretsManagerRetriever.class)));

		CUSTOM.setProperty("spring.datasource.username", HSMUtil.getInstance().HSM_EncryptDecryptData(USER));
		CUSTOM.setProperty("spring.datasource.password", HSMUtil.getInstance().HSM_EncryptDecryptData(PASSWORD));
		env = start(HebyhDataSourceProperties.class);
		assertEquals(USER, connectedUser(env));
		// CUSTOM still holds the redis ciphertext from above, yet this provider leaves
		// spring.redis.password unset.
		assertEquals(null, env.getProperty("spring.redis.password"));
	}

	@Test
	void plainValuesStayWhenKmsCannotDecryptThem() {
		// Plain values that are not KMS ciphertexts must come back unchanged rather than make the
		// provider fail.
		CUSTOM.setProperty("spring.datasource.username", "root");
		CUSTOM.setProperty("spring.datasource.password", "");
		CUSTOM.clearProperty("spring.redis.password");
		StandardEnvironment env = start(DchqckgDataSourceProperties.class);
		assertEquals("root", env.getProperty("spring.datasource.username"));
		assertEquals("", env.getProperty("spring.datasource.password"));
	}
}
