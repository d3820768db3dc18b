/*
 * Keeps URL mapping rows and finds the row that matches an incoming request. Rows are cached by
 * url type in the INTEGRATE_INFO cache module: url type 1 is cached per outsys id under
 * "urlmapping_1_<outsysId>", and any other type under "urlmapping_<type>". Each write removes the
 * key it affects, or every key in the module when the affected type is not known, so
 * getSysUrlMappingEntity reloads from the DAO on its next call. A lookup walks the cached list in
 * the order the DAO returned it and returns the first row whose request type and parameter match
 * the request's path prefix, IP or client type.
 */
package com.zalmevel.emobile.module.sys.service.impl;

import com.zalmevel.emobile.common.util.IPUtils;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.emobile.module.urlmapping.dao.SysUrlMappingDao;
import com.zalmevel.emobile.module.urlmapping.entity.SysUrlMappingEntity;
import com.zalmevel.emobile.module.urlmapping.service.SysUrlMappingService;
import com.zalmevel.emobile.module.urlmapping.vo.AddSysUrlMappingVo;
import com.zalmevel.emobile.module.urlmapping.vo.UpdateSysUrlMappingVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * url转换表 Service
 */
@Service
public class SysUrlMappingServiceImpl implements SysUrlMappingService {
	@Autowired
	private SysUrlMappingDao sysUrlMappingDao;
	
	@Override
	public boolean addSysUrlMapping(AddSysUrlMappingVo addSysUrlMappingVo) throws Exception {
		SysUrlMappingEntity sysUrlMappingEntity = new SysUrlMappingEntity();
		sysUrlMappingEntity.setUrlType(addSysUrlMappingVo.getUrl_type());
		sysUrlMappingEntity.setOutsysId(addSysUrlMappingVo.getOutsys_id());
		sysUrlMappingEntity.setRequestType(addSysUrlMappingVo.getRequest_type());
		sysUrlMappingEntity.setRequestParam(addSysUrlMappingVo.getRequest_param());
		sysUrlMappingEntity.setMappingUrl(addSysUrlMappingVo.getMapping_url());
		sysUrlMappingEntity.setMappingHost(addSysUrlMappingVo.getMapping_host());
		sysUrlMappingEntity.setMappingPort(addSysUrlMappingVo.getMapping_port());
		sysUrlMappingEntity.setMappingEncrypt(addSysUrlMappingVo.getMapping_encrypt());
		sysUrlMappingEntity.setPriority(addSysUrlMappingVo.getPriority());
		
		int result = sysUrlMappingDao.addSysUrlMapping(sysUrlMappingEntity);
		// The key is built the same way as in getSysUrlMappingEntity: for example, type 1 with
		// outsys id "ec9" gives "urlmapping_1_ec9", and type 2 gives "urlmapping_2". The key is
		// removed even when the insert affected no rows.
		CommonCacheUtils.removeCache(CommonCacheModule.INTEGRATE_INFO, Objects.equals(1, sysUrlMappingEntity.getUrlType()) ? "urlmapping_1_" + sysUrlMappingEntity.getOutsysId() : "urlmapping_" + sysUrlMappingEntity.getUrlType());
		if(result>0) {
			return true;
		}else {
		    return false;
		}
	}

	@Override
	@Transactional
	public boolean addSysUrlMappings(List<AddSysUrlMappingVo> listAddSysUrlMappingVo,Integer urlType,String outsysId) throws Exception {
	    List<SysUrlMappingEntity> listSysUrlMapping = new ArrayList<SysUrlMappingEntity>();
	    //先将原本该url_type的删除
	    deleteSysUrlMappingByUrlType(urlType,outsysId);
		if(null!=listAddSysUrlMappingVo && listAddSysUrlMappingVo.size()>0)
		{
			for(int i=0;i<listAddSysUrlMappingVo.size();i++) 
			{
				AddSysUrlMappingVo addSysUrlMappingVo = listAddSysUrlMappingVo.get(i);
			    SysUrlMappingEntity sysUrlMappingEntity = new SysUrlMappingEntity();
			    // The url type and outsys id come from the method parameters, so every row is
			    // stored under them whatever each VO carries.
			    sysUrlMappingEntity.setUrlType(urlType);
			    sysUrlMappingEntity.setOutsysId(outsysId);
			    sysUrlMappingEntity.setRequestType(addSysUrlMappingVo.getRequest_type());
			    sysUrlMappingEntity.setRequestParam(addSysUrlMappingVo.getRequest_param());
			    sysUrlMappingEntity.setMappingUrl(addSysUrlMappingVo.getMapping_url());
			    sysUrlMappingEntity.setMappingHost(addSysUrlMappingVo.getMapping_host());
			    sysUrlMappingEntity.setMappingPort(addSysUrlMappingVo.getMapping_port());
			    sysUrlMappingEntity.setMappingEncrypt(addSysUrlMappingVo.getMapping_encrypt());
			    sysUrlMappingEntity.setPriority(addSysUrlMappingVo.getPriority());
			    listSysUrlMapping.add(sysUrlMappingEntity);
			}
			// Returns true only when the batch insert reports at least one affected row.
			int result = sysUrlMappingDao.addSysUrlMappings(listSysUrlMapping);
			if(result>0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean deleteAllSysUrlMapping() throws Exception {
		int result = sysUrlMappingDao.deleteAllSysUrlMapping();
		// Every row is gone, so every url-type key in the module is removed instead of a single
		// key.
		CommonCacheUtils.removeAllCache(CommonCacheModule.INTEGRATE_INFO);
		if(result>0) {
			return true;
		}else {
		    return false;
		}
	}

	@Override
	public boolean deleteSysUrlMappingByUrlType(Integer urlType,String outsysId) throws Exception {
		int result = sysUrlMappingDao.deleteSysUrlMappingByUrlType(urlType,outsysId);
		// The key format has to match the one read in getSysUrlMappingEntity, for example
		// "urlmapping_1_ec9" for type 1 or "urlmapping_3" for type 3. A null urlType throws
		// NullPointerException on unboxing here, after the DAO delete has already run.
		if(1==urlType) {
			CommonCacheUtils.removeCache(CommonCacheModule.INTEGRATE_INFO, "urlmapping_" + urlType + "_" + outsysId);
		}else {
			CommonCacheUtils.removeCache(CommonCacheModule.INTEGRATE_INFO, "urlmapping_" + urlType);
		}
		if(result>0) {
			return true;
		}else {
		    return false;
		}
	}


	@Override
	public boolean deleteSysUrlMappings(String sysUrlMappingIds) throws Exception {
		// Splits on commas and drops blank parts, so "3,,5" becomes ["3","5"]. A blank input
		// passes an empty list to the DAO.
		List<String> listSysUrlMappingId = new ArrayList<String>();
		if(StringUtils.isNotBlank(sysUrlMappingIds)) 
		{
			String[] arrayUrlMappingId = sysUrlMappingIds.split(",");
			for(int i=0;i<arrayUrlMappingId.length;i++) 
			{
				if(StringUtils.isNotBlank(arrayUrlMappingId[i])) 
				{
					listSysUrlMappingId.add(arrayUrlMappingId[i]);
				}
			}
		}
		
		int result = sysUrlMappingDao.deleteSysUrlMappings(listSysUrlMappingId);
		// The url types of the deleted ids are not known here, so every cached list is cleared.
		CommonCacheUtils.removeAllCache(CommonCacheModule.INTEGRATE_INFO);
		if(result>0) {
			return true;
		}else {
		    return false;
		}
	}

	@Override
	public boolean updateSysUrlMapping(UpdateSysUrlMappingVo updateSysUrlMappingVo) throws Exception {
		SysUrlMappingEntity sysUrlMappingEntity = new SysUrlMappingEntity();
		sysUrlMappingEntity.setId(updateSysUrlMappingVo.getId());
		sysUrlMappingEntity.setUrlType(updateSysUrlMappingVo.getUrl_type());
		sysUrlMappingEntity.setOutsysId(updateSysUrlMappingVo.getOutsys_id());
		sysUrlMappingEntity.setRequestType(updateSysUrlMappingVo.getRequest_type());
		sysUrlMappingEntity.setRequestParam(updateSysUrlMappingVo.getRequest_param());
		sysUrlMappingEntity.setMappingUrl(updateSysUrlMappingVo.getMapping_url());
		sysUrlMappingEntity.setMappingHost(updateSysUrlMappingVo.getMapping_host());
		sysUrlMappingEntity.setMappingPort(updateSysUrlMappingVo.getMapping_port());
		sysUrlMappingEntity.setMappingEncrypt(updateSysUrlMappingVo.getMapping_encrypt());
		sysUrlMappingEntity.setPriority(updateSysUrlMappingVo.getPriority());
		
		
		int result = sysUrlMappingDao.updateSysUrlMapping(sysUrlMappingEntity);
		// The old url type is not known here, so every cached list is cleared.
		CommonCacheUtils.removeAllCache(CommonCacheModule.INTEGRATE_INFO);
		if(result>0) {
			return true;
		}else {
		    return false;
		}
	}

	@Override
	public List<SysUrlMappingEntity> getSysUrlMapping(Integer urlType) throws Exception {
		// Fills the cache for url types other than 1, from getSysUrlMappingEntity.
		return sysUrlMappingDao.getSysUrlMapping(urlType);
	}

	@Override
	public List<SysUrlMappingEntity> getEcSysUrlMapping(String outsysId) throws Exception {
		// Fills the per-outsys cache for url type 1, from getSysUrlMappingEntity.
		return sysUrlMappingDao.getEcSysUrlMapping(outsysId);
	}

	@Override
	public SysUrlMappingEntity getSysUrlMappingEntity(Integer urlType,String address,Integer clientType,String ip,String outsysId) throws Exception {
        // A null address becomes "", and a single trailing slash is removed, so "/app/home/" is
        // compared as "/app/home".
        address = Objects.toString(address, "");
        if(address.endsWith("/")){address=address.substring(0,address.length()-1);}
		List<SysUrlMappingEntity> listSysUrlMapping = null;
		// A cache miss stores the list even when it is empty, so an empty result is not queried
		// again until a change to the mappings removes that key.
		if(1==urlType) {
			listSysUrlMapping = (List<SysUrlMappingEntity>) CommonCacheUtils.getCache(CommonCacheModule.INTEGRATE_INFO, "urlmapping_1_" + outsysId);
			if(null==listSysUrlMapping) {
				listSysUrlMapping = getEcSysUrlMapping(outsysId);
				if(null==listSysUrlMapping) {
					listSysUrlMapping = new ArrayList<SysUrlMappingEntity>();
				}
				CommonCacheUtils.makeCache(CommonCacheModule.INTEGRATE_INFO, "urlmapping_1_" + outsysId, listSysUrlMapping);
			}
		}else {
			listSysUrlMapping = (List<SysUrlMappingEntity>) CommonCacheUtils.getCache(CommonCacheModule.INTEGRATE_INFO, "urlmapping_" + urlType);
			if(null==listSysUrlMapping) {
				listSysUrlMapping = getSysUrlMapping(urlType);
				if(null==listSysUrlMapping) {
					listSysUrlMapping = new ArrayList<SysUrlMappingEntity>();
				}
				CommonCacheUtils.makeCache(CommonCacheModule.INTEGRATE_INFO, "urlmapping_" + urlType, listSysUrlMapping);
			}
		}

		// An empty mapping list falls through to the null return.
		if(listSysUrlMapping.size()>0) 
		{
			// A null client type is compared as "1".
			String clientTypeStr= clientType==null? "1":clientType+"";
			SysUrlMappingEntity sysUrlMappingEntity=null;
			for(int i=0;i<listSysUrlMapping.size();i++) 
			{
				sysUrlMappingEntity = listSysUrlMapping.get(i);
				// Type 1 matches when the stored parameter starts with the address. For example,
				// the stored value "/app/home/index" matches the address "/app/home", and an empty
				// address matches the first type 1 row in the list.
				if(1==sysUrlMappingEntity.getRequestType())
				{
					if(sysUrlMappingEntity.getRequestParam().trim().startsWith(address.trim())) 
					{
						return sysUrlMappingEntity;
					}
				}else if(2==sysUrlMappingEntity.getRequestType()){
					// Type 2 passes the stored parameter and the caller's IP to IPUtils.match.
					if(IPUtils.match(sysUrlMappingEntity.getRequestParam(),ip)){return sysUrlMappingEntity;}
				}else if(3==sysUrlMappingEntity.getRequestType()) {
					// Type 3 needs an exact string match, so client type 2 matches only a stored
					// parameter of "2".
					if(clientTypeStr.equals(sysUrlMappingEntity.getRequestParam())){
						return sysUrlMappingEntity;
					}
				}
			}
		}

		// Returns null when no row matches, including when the list is empty or every request type
		// falls outside 1 to 3.
		return null;
	}
}
