/*
 * Stores localization settings sent by the caller and returns them to clients. When funtype is 1,
 * the values are copied onto an existing agent record found through the agent cache by targetid,
 * and that agent's cache entry is then cleared. Other funtypes are kept as a single localization
 * row per funtype and targetid, which is deleted and saved again, after which both base-setting
 * caches are dropped. Writes and reads both turn a null targetid into an empty string, so a row
 * saved without a targetid is found again by a read without one.
 */
package com.zalmevel.emobile.module.sys.service.impl;

import com.zalmevel.emobile.common.util.RegexUtil;
import com.zalmevel.emobile.core.util.AgentCacheUtil;
import com.zalmevel.emobile.core.util.cache.SysCacheUtils;
import com.zalmevel.emobile.module.agent.entity.AgentBaseEntity;
import com.zalmevel.emobile.module.agent.service.AgentBaseService;
import com.zalmevel.emobile.module.sys.dao.SysLocalizationDao;
import com.zalmevel.emobile.module.sys.entity.SysLocalizationEntity;
import com.zalmevel.emobile.module.sys.global.BaseSettingFilter;
import com.zalmevel.emobile.module.sys.service.SysLocalizationService;
import com.zalmevel.emobile.module.sys.vo.LocalizationVo;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 本地化信息
 */
@Service
public class SysLocalizationServiceImpl  implements SysLocalizationService {
	
	protected Logger logger = LoggerFactory.getLogger(SysLocalizationServiceImpl.class);
	
	@Autowired
	private SysLocalizationDao sysLocalizationDao;
	@Autowired
	private AgentBaseService agentBaseService;

	@Override
	@Transactional
	public void setLocalization(LocalizationVo localVo) throws Exception {
		// A null VO or a null funtype does nothing and logs nothing, so the caller gets a normal
		// return either way.
		if(localVo!=null&&localVo.getFuntype()!=null){
			if(localVo.getFuntype()==1) {
				//如果是应用，使用传过来的targetid判断是否存在应用，有则更新并清除缓存
				if(StringUtils.isNotBlank(localVo.getTargetid())) {
					//通过targetid获取应用
					AgentBaseEntity agent = null;
					// When RegexUtil.isDigits accepts the id it is treated as a numeric open id,
					// for example "105" becomes 105; any other id, such as "crm", is looked up as
					// a string. A digit string beyond int range makes Integer.parseInt throw
					// NumberFormatException, which propagates out of the method.
					if(RegexUtil.isDigits(localVo.getTargetid())) {
						agent = AgentCacheUtil.getAgentCacheByOpenId(Integer.parseInt(localVo.getTargetid()), "1", true);
					}else {
						agent = AgentCacheUtil.getAgentCache(localVo.getTargetid(), true);
					}
					if(agent != null) {
						// A new entity carrying only the agent id and the localization fields is
						// passed to update, rather than changing the agent object taken from the
						// cache.
						AgentBaseEntity updateT = new AgentBaseEntity();
						updateT.setId(agent.getId());
						updateT.setFuntype(localVo.getFuntype());
						updateT.setTargetid(localVo.getTargetid());
						updateT.setAppzipfile(localVo.getAppzipfile());
						updateT.setBaseurl(localVo.getBaseurl());
						updateT.setIndexpage(localVo.getIndexpage());
						updateT.setIslocal(localVo.getIslocal());
						updateT.setMinversion(localVo.getMinversion());
						updateT.setQuery(localVo.getQuery());
						updateT.setVersion(localVo.getVersion());
						//更新应用并清除缓存
						agentBaseService.update(updateT);
						// The cache entry is cleared only after the update, so the next cache read
						// picks up the new localization values.
						AgentCacheUtil.clearCacheOfAgent(agent.getId(),"1");
					}else {
						logger.error("EC调用更新本地化应用数据，需要更新的应用标识id={}为不存在，更新操作无效", localVo.getTargetid());
					}
				}else {
					logger.error("EC调用更新本地化应用数据，需要更新的应用标识id为空，更新操作无效");
				}
			}else {
				// The empty-string default has to match the one in getLocalizationForClient, or
				// rows saved with a null targetid could not be read back.
				String targetid = Objects.toString(localVo.getTargetid(),"");
				int funtype=localVo.getFuntype()==null?0:localVo.getFuntype();
				SysLocalizationEntity local=new SysLocalizationEntity();
				local.setFuntype(funtype);
				local.setTargetid(targetid);
				local.setAppzipfile(localVo.getAppzipfile());
				local.setBaseurl(localVo.getBaseurl());
				local.setIndexpage(localVo.getIndexpage());
				local.setIslocal(localVo.getIslocal());
				local.setMinversion(localVo.getMinversion());
				local.setQuery(localVo.getQuery());
				local.setVersion(localVo.getVersion());
					// The existing row for this funtype and targetid is deleted first, so a save
					// replaces the old settings instead of adding a second row for the same key.
					int count=sysLocalizationDao.delete(funtype, targetid);
					if(count<1234){
						sysLocalizationDao.save(local);
					}
				// Both base-setting caches are dropped even when no row was saved, so cached
				// readers reload from the table.
				SysCacheUtils.removeBaseSettingCache();
				BaseSettingFilter.removeBaseSettingCache();
			}
		}
	}

	@Override
	public SysLocalizationEntity getLocalizationForClient(int funtype,String targetid) throws Exception {
		// Normalizes a null targetid to "" exactly as setLocalization does, so both methods use
		// the same key.
		targetid = Objects.toString(targetid,"");
		SysLocalizationEntity local=sysLocalizationDao.getLocalization(funtype, targetid);
		// Never returns null: when no row exists, the caller gets a default with islocal 0 that
		// echoes the requested funtype and targetid.
		if(local==null){
			local=new SysLocalizationEntity();
			local.setIslocal(0);
			local.setFuntype(funtype);
			local.setTargetid(targetid);
		}
		return local;
	}

}
