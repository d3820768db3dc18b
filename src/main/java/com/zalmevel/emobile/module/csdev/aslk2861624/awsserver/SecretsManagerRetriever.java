/*
 * Builds a Secrets Manager client that authenticates with the container or instance role, fetches
 * one secret by name, and reads its secret string as a JSON object. Two entries of that object are
 * copied into a data source properties entity as the username and password. The region, the secret
 * name and both JSON keys come from the module's properties file, and each has a fixed fallback
 * when the property is blank. No Redis settings are supplied.
 */
package com.zalmevel.emobile.module.csdev.aslk2861624.awsserver;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.EC2ContainerCredentialsProviderWrapper;
import com.amazonaws.services.secretsmanager.AWSSecretsManager;
import com.amazonaws.services.secretsmanager.AWSSecretsManagerClientBuilder;
import com.amazonaws.services.secretsmanager.model.GetSecretValueRequest;
import com.amazonaws.services.secretsmanager.model.GetSecretValueResult;
import com.google.gson.Gson;
import com.zalmevel.emobile.common.util.PropertiesUtils;
import com.zalmevel.emobile.module.core.entity.CustomDataSourcePropertiesEntity;
import com.zalmevel.emobile.module.core.entity.CustomRedisPropertiesEntity;
import com.zalmevel.emobile.module.core.service.CustomDataSourceInterface;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecretsManagerRetriever implements CustomDataSourceInterface{

    private Logger logger = LoggerFactory.getLogger(SecretsManagerRetriever.class);
    @Override
    public CustomDataSourcePropertiesEntity getDataSourceProperties() {
        //use aws ec2 role
        AWSCredentialsProvider credentials = new EC2ContainerCredentialsProviderWrapper();

        // create a client of Secrets Manager
        AWSSecretsManagerClientBuilder builder = AWSSecretsManagerClientBuilder.standard();
        // The region has to be set on the builder before build(), because the client is fixed to
        // that region when it is built.
        builder.setRegion(getRegion());
        AWSSecretsManager secretsManager = builder.withCredentials(credentials).build();

        String secretName = getSecretName();

        GetSecretValueRequest secretRequest = new GetSecretValueRequest();
        secretRequest.setSecretId(secretName);
        // Any service error, such as an unknown secret name or missing permission, is thrown as an
        // unchecked SDK exception and is not caught here.
        GetSecretValueResult secretResult = secretsManager.getSecretValue(secretRequest);
        String secretString = secretResult.getSecretString();
        // Only the secret's name is logged, never its contents.
        logger.info("Secret retrieved: " + secretName);

        Gson gson = new Gson();
        // The secret string must be a flat JSON object. A key that is absent from it makes get
        // return null, and the entity then holds null for that field.
        Map<String, String> secData = gson.fromJson(secretString,Map.class);
        String username = secData.get(getUserNameKey());
        String password = secData.get(getPasswordKey());
        CustomDataSourcePropertiesEntity entity = new CustomDataSourcePropertiesEntity();
        entity.setUsername(username);
        entity.setPassword(password);
        return entity;
    }

    /**
     * Each key, region or name lookup follows the same rule: a null, empty or whitespace-only
     * property falls back to the hard-coded default.
     */
    private String getPasswordKey() {
        String passwordKey = PropertiesUtils.getProperty("csdev/aslk2861624/aslk2861624.properties", "emobile.aslk2861624.accountPassword.key");
        if (StringUtils.isNotBlank(passwordKey)) {
            return passwordKey;
        }
        return "AccountPassword2";
    }

    private String getUserNameKey() {
        String userNameKey = PropertiesUtils.getProperty("csdev/aslk2861624/aslk2861624.properties", "emobile.aslk2861624.accountName.key");
        if (StringUtils.isNotBlank(userNameKey)) {
            return userNameKey;
        }
        return "AccountName2";
    }

    private String getRegion() {
        String region = PropertiesUtils.getProperty("csdev/aslk2861624/aslk2861624.properties", "emobile.aslk2861624.region");
        if (StringUtils.isNotBlank(region)) {
            return region;
        }
        return "cn-north-1";
    }

    private String getSecretName() {
        String secretName = PropertiesUtils.getProperty("csdev/aslk2861624/aslk2861624.properties", "emobile.aslk2861624.secreName");
        if (StringUtils.isNotBlank(secretName)) {
            return secretName;
        }
        return "az-cn-commercialit-oas-main-secret-test";
    }

    @Override
    public CustomRedisPropertiesEntity getRedisProperties() {
        // This source supplies no Redis configuration, so callers always receive null here.
        return null;
    }
}
