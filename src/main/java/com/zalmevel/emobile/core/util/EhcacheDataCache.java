/*
 * Keeps the full list of contact users in one volatile field. The list is loaded through
 * HrmUserDao on the first read after the field is null. Passing null to the setter clears it.
 */
package com.zalmevel.emobile.core.util;

import com.zalmevel.emobile.core.context.SpringApplicationContext;
import com.zalmevel.emobile.module.hrm.dao.HrmUserDao;
import com.zalmevel.emobile.module.hrm.entity.HrmUserEntity;

import java.util.List;

/**
 * <p>内存中的全部通讯录人员列表，为空时读库</p>
 *
 */
public class EhcacheDataCache {

	private static volatile List<HrmUserEntity> allHrmUserList;

	/**
	 * 替换人员列表，null表示清空
	 */
	public static void setAllHrmUserList(List<HrmUserEntity> users) {
		allHrmUserList = users;
	}

	public static List<HrmUserEntity> getAllHrmUserList() throws Exception {
		List<HrmUserEntity> users = allHrmUserList;
		// If several threads read it for the first time together, each may query, and the last
		// assignment wins.
		if (users == null) {
			users = SpringApplicationContext.getBean(HrmUserDao.class).getHrmUserByTenantIdForCache("");
			allHrmUserList = users;
		}
		return users;
	}
}
