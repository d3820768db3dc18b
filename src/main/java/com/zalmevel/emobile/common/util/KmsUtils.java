package com.zalmevel.emobile.common.util;

import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.auth.InstanceProfileCredentialsProvider;
import com.aliyuncs.exceptions.ClientException;
import com.aliyuncs.http.FormatType;
import com.aliyuncs.http.HttpClientConfig;
import com.aliyuncs.http.MethodType;
import com.aliyuncs.http.ProtocolType;
import com.aliyuncs.kms.model.v20160120.DecryptRequest;
import com.aliyuncs.kms.model.v20160120.DecryptResponse;
import com.aliyuncs.kms.model.v20160120.EncryptRequest;
import com.aliyuncs.kms.model.v20160120.EncryptResponse;
import com.aliyuncs.kms.model.v20160120.GetSecretValueRequest;
import com.aliyuncs.kms.model.v20160120.GetSecretValueResponse;
import com.aliyuncs.profile.DefaultProfile;
import com.aliyuncs.profile.IClientProfile;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds Alibaba Cloud KMS clients from the emobile.kms.datasource.* and emobile.kms.redis.* keys,
 * and uses them to read secrets, encrypt and decrypt. Every call builds a new client.
 */
public class KmsUtils {
    private static final Logger logger = LoggerFactory.getLogger(KmsUtils.class);


	/**
	 * Credentials come from the instance RAM role named by roleName rather than from stored keys.
	 */
	private static DefaultAcsClient getKmsClientByRamRole(String regionId, String roleName){
		DefaultProfile profile = DefaultProfile.getProfile(regionId);
		InstanceProfileCredentialsProvider provider = new InstanceProfileCredentialsProvider(roleName);
		// 使用默认Profile和provider创建client
		return new DefaultAcsClient(profile, provider);
	}

	/**
	 * addEndpoint is static, so the region-to-endpoint mapping it registers is not tied to the
	 * returned client.
	 */
	private static DefaultAcsClient getKmsClientByAK(String regionId, String accesskeyid, String accesskeysecret, String endpoint){
		//AK或STS认证
		//设置Endpoint地址
		DefaultProfile.addEndpoint(regionId, "kms", endpoint);
		IClientProfile profile = DefaultProfile.getProfile(regionId, accesskeyid, accesskeysecret);
		// Default HTTP settings are applied unchanged.
		HttpClientConfig clientConfig = HttpClientConfig.getDefault();
		//设置超时时间及重试次数
		profile.setHttpClientConfig(clientConfig);
		//初始化client
		return new DefaultAcsClient(profile);

	}


	/**
	 * Returns the secret's JSON object as a map, or null when the secret data is null or empty, so
	 * callers must check for null.
	 */
	public static Map<String,String> getKmsSecretDataForDatasource(PropertiesConfiguration properties) throws Exception{

		String regionid = properties.getString("emobile.kms.datasource.regionid");
		String endpoint = properties.getString("emobile.kms.datasource.endpoint");
		String secretname = properties.getString("emobile.kms.datasource.secretname");
		DefaultAcsClient client = null;
		String rolename = properties.getString("emobile.kms.datasource.rolename");
		// A non-blank role name always wins, even when access keys are also set.
		if ( StringUtils.isNotBlank(rolename)) {
			//RamRole认证(优先)
			client = getKmsClientByRamRole(regionid, rolename);
		} else {
			String accesskeyid = properties.getString("emobile.kms.datasource.accesskeyid");
			String accesskeysecret = properties.getString("emobile.kms.datasource.accesskeysecret");
			// Key id and secret must both be non-blank; otherwise no client is built and the
			// ClientException below is thrown.
			if ( StringUtils.isNotBlank(accesskeyid) && StringUtils.isNotBlank(accesskeysecret)) {
				//AK认证
				client = getKmsClientByAK(regionid, accesskeyid, accesskeysecret, endpoint);
			}
		}
		if ( client == null) {
			throw new ClientException("KMS获取client配置RAMRole认证或AK认证参数不完整");
		}
		GetSecretValueRequest request = new GetSecretValueRequest();
		request.setRegionId(regionid);
		request.setSecretName(secretname);
		request.setEndpoint(endpoint);
		request.setVersionStage("");
		request.setEncoding("utf8");

		//调用获取凭据服务接口
		GetSecretValueResponse response = client.getAcsResponse(request);
		String result = response.getSecretData();
		if(result != null && !("".equals(result))){
		   // The secret data must be a JSON object; any other JSON or malformed text makes
		   // readValue throw.
		   return new ObjectMapper().readValue(result,Map.class);
		}
		logger.error("Kms获取数据失败");
		return null;

	}

	public static Map<String,String> getKmsSecretDataForRedis(PropertiesConfiguration properties) throws Exception{

		String regionid = properties.getString("emobile.kms.redis.regionid");
		String endpoint = properties.getString("emobile.kms.redis.endpoint");
		String secretname = properties.getString("emobile.kms.redis.secretname");
		DefaultAcsClient client = null;
		String rolename = properties.getString("emobile.kms.redis.rolename");
		// Unlike the datasource method, the role is used only when secretname is also set;
		// otherwise the access-key path is tried.
		if ( StringUtils.isNotBlank(rolename) && StringUtils.isNotBlank(secretname)) {
			//RamRole认证(优先)
			client = getKmsClientByRamRole(regionid, rolename);
		} else {
			String accesskeyid = properties.getString("emobile.kms.redis.accesskeyid");
			String accesskeysecret = properties.getString("emobile.kms.redis.accesskeysecret");
			if ( StringUtils.isNotBlank(accesskeyid) && StringUtils.isNotBlank(accesskeysecret)) {
				//AK认证
				client = getKmsClientByAK(regionid, accesskeyid, accesskeysecret, endpoint);
			}
		}
		if ( client == null) {
			throw new ClientException("KMS获取client配置RAMRole认证或AK认证参数不完整");
		}
		GetSecretValueRequest request = new GetSecretValueRequest();
		request.setRegionId(regionid);
		request.setSecretName(secretname);
		request.setEndpoint(endpoint);
		request.setVersionStage("");
		request.setEncoding("utf8");

		//调用获取凭据服务接口
		GetSecretValueResponse response = client.getAcsResponse(request);
		String result = response.getSecretData();
		if(result != null && !("".equals(result))){
			return new ObjectMapper().readValue(result,Map.class);
		}
		logger.error("Kms获取数据失败");
		return null;

	}

	/**
	 * Always uses access keys and ignores any configured rolename. Each call registers the
	 * endpoint and builds a new client.
	 */
	public static DefaultAcsClient createDbEncryptOrDecryptKmsClient(PropertiesConfiguration properties){


		String regionid = properties.getString("emobile.kms.datasource.regionid");
		String endpoint = properties.getString("emobile.kms.datasource.endpoint");
		String accesskeyid = properties.getString("emobile.kms.datasource.accesskeyid");
		String accesskeysecret = properties.getString("emobile.kms.datasource.accesskeysecret");

		///AK认证
		DefaultProfile.addEndpoint(regionid, "kms", endpoint);
		IClientProfile profile = DefaultProfile.getProfile(regionid, accesskeyid, accesskeysecret);
		HttpClientConfig clientConfig = HttpClientConfig.getDefault();
		//设置超时时间及重试次数
		profile.setHttpClientConfig(clientConfig);
		//初始化client
		return new DefaultAcsClient(profile);

	}


	/**
	 * Encrypts with the key id from emobile.kms.datasource.secretKey; on any failure it logs and
	 * returns null.
	 */
	public static EncryptResponse encryptDbKms(PropertiesConfiguration properties,String plaintext){
		DefaultAcsClient client = createDbEncryptOrDecryptKmsClient(properties);
		String secretKey = properties.getString("emobile.kms.datasource.secretKey");
		EncryptRequest encryptRequest = new EncryptRequest();
		encryptRequest.setProtocol(ProtocolType.HTTPS);
		encryptRequest.setAcceptFormat(FormatType.JSON);
		encryptRequest.setMethod(MethodType.POST);
		encryptRequest.setKeyId(secretKey);
		encryptRequest.setPlaintext(plaintext);

		//调用加密服务接口
		try {
			return client.getAcsResponse(encryptRequest);
		}catch (Exception e){
			logger.error(e.getMessage(), e);
			return null;
		}

	}

	/**
	 * No key id is sent; the request carries only the ciphertext blob. On any failure it logs and
	 * returns null.
	 */
	public static DecryptResponse decryptDbKms(PropertiesConfiguration properties,String ciphertextBlob){
		DefaultAcsClient client = createDbEncryptOrDecryptKmsClient(properties);
		DecryptRequest decryptRequest = new DecryptRequest();
		decryptRequest.setProtocol(ProtocolType.HTTPS);
		decryptRequest.setAcceptFormat(FormatType.JSON);
		decryptRequest.setMethod(MethodType.POST);
		decryptRequest.setCiphertextBlob(ciphertextBlob);

		//调用解密服务接口
		try {
			return client.getAcsResponse(decryptRequest);
		}catch (Exception e){
			logger.error(e.getMessage(), e);
			return null;
		}

	}


	/**
	 * Same as the datasource client but reads the emobile.kms.redis.* keys, again with no role
	 * path.
	 */
	public static DefaultAcsClient createRedisEncryptOrDecryptKmsClient(PropertiesConfiguration properties){

		String regionid = properties.getString("emobile.kms.redis.regionid");
		String endpoint = properties.getString("emobile.kms.redis.endpoint");
		String accesskeyid = properties.getString("emobile.kms.redis.accesskeyid");
		String accesskeysecret = properties.getString("emobile.kms.redis.accesskeysecret");

		///AK认证
		DefaultProfile.addEndpoint(regionid, "kms", endpoint);
		IClientProfile profile = DefaultProfile.getProfile(regionid, accesskeyid, accesskeysecret);
		HttpClientConfig clientConfig = HttpClientConfig.getDefault();
		//设置超时时间及重试次数
		profile.setHttpClientConfig(clientConfig);
		//初始化client
		return new DefaultAcsClient(profile);

	}

	/**
	 * Decrypts with the redis client settings; on any failure it logs and returns null.
	 */
	public static DecryptResponse decryptRedisKms(PropertiesConfiguration properties,String ciphertextBlob){
		DefaultAcsClient client = createRedisEncryptOrDecryptKmsClient(properties);
		DecryptRequest decryptRequest = new DecryptRequest();
		decryptRequest.setProtocol(ProtocolType.HTTPS);
		decryptRequest.setAcceptFormat(FormatType.JSON);
		decryptRequest.setMethod(MethodType.POST);
		decryptRequest.setCiphertextBlob(ciphertextBlob);

		//调用解密服务接口
		try {
			return client.getAcsResponse(decryptRequest);
		}catch (Exception e){
			logger.error(e.getMessage(), e);
			return null;
		}

	}
	
	
	
}
