/*
 * Supplies custom datasource credentials. It reads the username and password from
 * application-custom.properties, passes each through HSMUtil.HSM_EncryptDecryptData, and returns
 * only those two fields in the entity.
 */
package com.zalmevel.emobile.module.csdev.hebyh3628564.config;

import com.zalmevel.emobile.common.util.PropertiesUtils;
import com.zalmevel.emobile.module.core.entity.CustomDataSourcePropertiesEntity;
import com.zalmevel.emobile.module.core.entity.CustomRedisPropertiesEntity;
import com.zalmevel.emobile.module.core.service.CustomDataSourceInterface;

import org.apache.commons.configuration2.PropertiesConfiguration;

public class HebyhDataSourceProperties implements CustomDataSourceInterface {


	@Override
	public CustomDataSourcePropertiesEntity getDataSourceProperties() {
		// The file is read on every call; fields other than username and password stay unset.
		PropertiesConfiguration properties =PropertiesUtils.getProperties("application-custom.properties");
		CustomDataSourcePropertiesEntity  custom = new CustomDataSourcePropertiesEntity();

		String username= properties.getString("spring.datasource.username");
		String password= properties.getString("spring.datasource.password");
		HSMUtil util = HSMUtil.getInstance();
		username = util.HSM_EncryptDecryptData(username);
		custom.setUsername(username);
		password = util.HSM_EncryptDecryptData(password);
		custom.setPassword(password);
		
		return custom;
	}

	@Override
	public CustomRedisPropertiesEntity getRedisProperties() {
		// No custom Redis properties are provided.
		return null;
	}

}
