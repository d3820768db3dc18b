/*
 * Service contract for url mapping rules: it adds, deletes and updates rules, lists them by
 * urlType or by integrated system, and resolves one request to a single rule. Every method
 * declares Exception, and the write methods report success as a boolean rather than a row count.
 */
package com.zalmevel.emobile.module.urlmapping.service;

import com.zalmevel.emobile.module.urlmapping.entity.SysUrlMappingEntity;
import com.zalmevel.emobile.module.urlmapping.vo.AddSysUrlMappingVo;
import com.zalmevel.emobile.module.urlmapping.vo.UpdateSysUrlMappingVo;

import java.util.List;

/**
 * url转换表 Service
 */
public interface SysUrlMappingService {

	public boolean addSysUrlMapping(AddSysUrlMappingVo addSysUrlMappingVo) throws Exception;

	/**
	 * urlType and outsysId are passed beside the list, even though each item also has its own
	 * url_type and outsys_id fields.
	 */
	public boolean addSysUrlMappings(List<AddSysUrlMappingVo> listAddSysUrlMappingVo, Integer urlType, String outsysId) throws Exception;

	public boolean deleteAllSysUrlMapping() throws Exception;

	/**
	 * outsysId only narrows the delete when urlType is 1, as with the DAO method of the same name.
	 */
	public boolean deleteSysUrlMappingByUrlType(Integer urlType, String outsysId) throws Exception;

	/**
	 * ids以逗号分隔
	 */
	public boolean deleteSysUrlMappings(String sysUrlMappingIds) throws Exception;

	public boolean updateSysUrlMapping(UpdateSysUrlMappingVo updateSysUrlMappingVo) throws Exception;

	public List<SysUrlMappingEntity> getSysUrlMapping(Integer urlType) throws Exception;

	public List<SysUrlMappingEntity> getEcSysUrlMapping(String outsysId) throws Exception;

	/**
	 * 按地址、ip或客户端类型匹配转换，无匹配时返回null
	 */
	public SysUrlMappingEntity getSysUrlMappingEntity(Integer urlType, String address, Integer clientType, String ip, String outsysId) throws Exception;
}
