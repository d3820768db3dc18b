/*
 * Reads a tenant's contact data-interface setting straight from SettingHrmDataInterfaceDao on
 * every call, with no caching.
 */
package com.zalmevel.emobile.core.util;

import com.zalmevel.emobile.core.context.SpringApplicationContext;
import com.zalmevel.emobile.module.setting.dao.SettingHrmDataInterfaceDao;
import com.zalmevel.emobile.module.setting.entity.SettingHrmDataInterfaceEntity;

/**
 * <p>通讯录客户端设置</p>
 *
 */
public class HrmClientSettingUtil {

	/**
	 * 租户的通讯录数据接口设置，未设置时为null
	 */
	public static SettingHrmDataInterfaceEntity getHrmDataInterface(String tenantId) throws Exception {
		// Any exception from the DAO is passed on to the caller.
		return SpringApplicationContext.getBean(SettingHrmDataInterfaceDao.class).queryByTenantId(tenantId);
	}
}
