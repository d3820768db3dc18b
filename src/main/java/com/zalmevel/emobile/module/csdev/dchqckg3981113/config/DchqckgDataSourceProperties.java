/*
 * Supplies database and Redis credentials read from application-custom.properties. Each configured
 * value is passed to a KMS decryption helper. When the helper returns a response, its plaintext is
 * MIME Base64-decoded and replaces the raw value; when it returns null, the property is used
 * exactly as configured. Each method reloads the properties file on every call.
 */
package com.zalmevel.emobile.module.csdev.dchqckg3981113.config;

import com.aliyuncs.kms.model.v20160120.DecryptResponse;
import com.zalmevel.emobile.common.util.KmsUtils;
import com.zalmevel.emobile.common.util.PropertiesUtils;
import com.zalmevel.emobile.module.core.entity.CustomDataSourcePropertiesEntity;
import com.zalmevel.emobile.module.core.entity.CustomRedisPropertiesEntity;
import com.zalmevel.emobile.module.core.service.CustomDataSourceInterface;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

import org.apache.commons.configuration2.PropertiesConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据库相关配置
 */
public class DchqckgDataSourceProperties implements CustomDataSourceInterface{
    private Logger logger = LoggerFactory.getLogger(DchqckgDataSourceProperties.class);
    @Override
    public CustomDataSourcePropertiesEntity getDataSourceProperties() {
        PropertiesConfiguration properties = PropertiesUtils.getProperties("application-custom.properties");

        CustomDataSourcePropertiesEntity custom = new CustomDataSourcePropertiesEntity();
        String username = properties.getString("spring.datasource.username");
        String password = properties.getString("spring.datasource.password");
        // The whole configuration is passed along with the value, and a null response means the
        // configured username is kept as is.
        DecryptResponse decryptResponse = KmsUtils.decryptDbKms(properties, username);
        if(decryptResponse != null) {
            String plaintext = decryptResponse.getPlaintext();
            try {
				// The MIME decoder skips line breaks and other non-alphabet characters; for
				// example, "dXNlcg==" decodes to "user". The bytes are turned into a String with
				// the platform default charset.
				username = new String(Base64.getMimeDecoder().decode(plaintext.getBytes("UTF-8")));
			} catch (UnsupportedEncodingException e) {
				logger.error(e.getMessage(),e);
			}
        }
        custom.setUsername(username);
        // The password goes through the same decrypt-then-decode steps, reusing the same response
        // variable.
        decryptResponse = KmsUtils.decryptDbKms(properties, password);
        if(decryptResponse != null) {
            String plaintext = decryptResponse.getPlaintext();
            try {
				password = new String(Base64.getMimeDecoder().decode(plaintext.getBytes("UTF-8")));
			} catch (UnsupportedEncodingException e) {
				logger.error(e.getMessage(),e);
			}
        }
        custom.setPassword(password);
        return custom;
    }

    @Override
    public CustomRedisPropertiesEntity getRedisProperties() {
        PropertiesConfiguration properties = PropertiesUtils.getProperties("application-custom.properties");

        CustomRedisPropertiesEntity custom = new CustomRedisPropertiesEntity();
        String password = properties.getString("spring.redis.password");
        // Redis uses its own KMS helper, and only the password is set on the Redis entity.
        DecryptResponse decryptResponse = KmsUtils.decryptRedisKms(properties, password);
        if(decryptResponse != null) {
            String plaintext = decryptResponse.getPlaintext();
            try {
				password = new String(Base64.getMimeDecoder().decode(plaintext.getBytes("UTF-8")));
			} catch (UnsupportedEncodingException e) {
				logger.error(e.getMessage(),e);
			}
        }
        custom.setPassword(password);
        return custom;
    }
}
