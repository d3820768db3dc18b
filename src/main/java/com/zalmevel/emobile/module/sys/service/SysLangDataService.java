package com.zalmevel.emobile.module.sys.service;

import com.zalmevel.emobile.module.sys.vo.SysLangDataVo;

import java.util.List;

/**
 * 多语言数据，dataTag为"表:字段"
 */
public interface SysLangDataService {

	/**
	 * 数据在某语言下的取值，没有时返回defaultValue
	 */
	String getSetValueByDataIdAndLangTag(String dataId, String dataTag, String tenantId, String langTag, String defaultValue) throws Exception;

	/**
	 * 以langData替换数据的多语言取值
	 */
	void saveLangData(String dataId, String dataTag, List<SysLangDataVo> langData, String tenantId) throws Exception;
}
