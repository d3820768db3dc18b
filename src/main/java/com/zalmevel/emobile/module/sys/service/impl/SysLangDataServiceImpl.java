/*
 * Reads and rewrites translated values keyed by data id, data tag, tenant and language tag. A read
 * falls back to the caller's default when nothing is stored. A save replaces every row for the
 * data id and tag.
 */
package com.zalmevel.emobile.module.sys.service.impl;

import com.zalmevel.emobile.module.sys.dao.SysLangDataDao;
import com.zalmevel.emobile.module.sys.service.SysLangDataService;
import com.zalmevel.emobile.module.sys.vo.SysLangDataVo;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class SysLangDataServiceImpl implements SysLangDataService {

	@Resource
	private SysLangDataDao sysLangDataDao;

	@Override
	public String getSetValueByDataIdAndLangTag(String dataId, String dataTag, String tenantId, String langTag, String defaultValue) throws Exception {
		String value = sysLangDataDao.getSetValue(dataId, dataTag, tenantId, langTag);
		return value != null ? value : defaultValue;
	}

	@Override
	public void saveLangData(String dataId, String dataTag, List<SysLangDataVo> langData, String tenantId) throws Exception {
		// Existing rows are deleted first, so passing null or an empty list clears all
		// translations for this data id and tag.
		sysLangDataDao.deleteByDataId(dataId, dataTag, tenantId);
		List<SysLangDataVo> list = new ArrayList<SysLangDataVo>();
		if (langData != null) {
			for (SysLangDataVo vo : langData) {
				// Entries without a language tag are dropped, and saveBatch runs only when at
				// least one entry remains.
				if (StringUtils.isNotBlank(vo.getLang_tag())) {
					list.add(vo);
				}
			}
		}
		if (list.size() > 0) {
			sysLangDataDao.saveBatch(dataId, dataTag, tenantId, list);
		}
	}
}
