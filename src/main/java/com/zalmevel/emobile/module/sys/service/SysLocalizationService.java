/*
 * Writes localization info from a LocalizationVo, and reads one entry for clients by funtype and
 * target id.
 */
package com.zalmevel.emobile.module.sys.service;

import com.zalmevel.emobile.module.sys.entity.SysLocalizationEntity;
import com.zalmevel.emobile.module.sys.vo.LocalizationVo;

/**
 * 本地化信息
 */
public interface SysLocalizationService {

	public void setLocalization(LocalizationVo localVo) throws Exception;

	public SysLocalizationEntity getLocalizationForClient(int funtype, String targetid) throws Exception;
}
