/*
 * Reads feature switches and values for login, the message list, downloads, fonts and token
 * lifetime. Most come from ConfigDataCacheUtil's system config map, and one comes from
 * application-custom.properties. Three services are fetched from the Spring context once, in a
 * static block when the class loads. A failed lookup leaves that field null, and only
 * getMultipleLoginUserIds checks for this, returning its input unchanged.
 */
package com.zalmevel.emobile.core.util;

import com.zalmevel.emobile.common.util.PropertiesUtils;
import com.zalmevel.emobile.common.util.RegexUtil;
import com.zalmevel.emobile.core.context.SpringApplicationContext;
import com.zalmevel.emobile.module.core.service.CustomBaseSettingService;
import com.zalmevel.emobile.module.hrm.entity.HrmTagEntity;
import com.zalmevel.emobile.module.hrm.entity.HrmUserEntity;
import com.zalmevel.emobile.module.hrm.service.HrmTagService;
import com.zalmevel.emobile.module.msg.service.MsgBaseService;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.entity.SysConfigDataEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomBaseSettingUtils {

	private static Logger logger = LoggerFactory.getLogger(CustomBaseSettingUtils.class);

	private static CustomBaseSettingService customBaseSettingService;
	private static MsgBaseService msgBaseService;
	private static HrmTagService hrmTagService;
	
	static {
		try {
			customBaseSettingService = SpringApplicationContext.getBean(CustomBaseSettingService.class);
		} catch (Exception e) {
			customBaseSettingService = null;
		}
		try {
			msgBaseService = SpringApplicationContext.getBean(MsgBaseService.class);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		try {
			hrmTagService = SpringApplicationContext.getBean(HrmTagService.class);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}
	
	/**
	 * Only the emobile.agent.msglist.ignore tag is pushed to MsgBaseService; a null config or any
	 * other tag does nothing.
	 */
	public static void setSettingServer(SysConfigDataEntity config) throws Exception{
		if(config != null){
			if("emobile.agent.msglist.ignore".equals(config.getDataTag())){
				msgBaseService.setNoConverApplication(config.getDataValue());
			}
		}
	}

	
	public static boolean isShowLoginBydeviceMenu() {
		String isshow = (String)ConfigDataCacheUtil.getSysConfigData().get("emobile.login.bydevice");
		if("1".equals(isshow)){
			return true;
		}
		return false;
	}
	
	/**
	 * 获取多终端登录允许的用户
	 * @param baseUserIds
	 * @return
	 */
	public static String getMultipleLoginUserIds(String baseUserIds){
		if(customBaseSettingService == null) {
			return baseUserIds;
		} else {
			return customBaseSettingService.getMultipleLoginUserIds(baseUserIds);
		}
	}

	/**
	 * 是否拒绝同时在线的设备登录
	 * @return
	 */
	public static boolean getRejectSecondaryLogin(){
		// Only an exact "1" turns this on; a missing key gives false.
		String isLimit = (String)ConfigDataCacheUtil.getSysConfigData().get("emobile.RejectSecondaryLogin");
		return "1".equals(isLimit);
	}

	/**新协同附件下载*/
	public static int enableXCdownload() {
		// Uses the ForNoEhcache variant of the config map, unlike the other getters. Only an exact
		// "0" disables the download, so a missing or any other value gives 1.
		String enable = (String)ConfigDataCacheUtil.getSysConfigDataForNoEhcache().get("emobile.download.xc.enable");
		if("0".equals(enable)){
			return 0;
		} else {
			return 1;
		}
	}
	
	/**
	 * 获取不显示到消息列表中的agentid
	 * @return
	 */
	public static List<Integer> getNotShow2MsgAgentList(){
		List<Integer> list = new ArrayList<Integer>();
		String ignore = (String)ConfigDataCacheUtil.getSysConfigData().get("emobile.agent.msglist.ignore");
		if(StringUtils.isNotBlank(ignore)){
			// Entries that RegexUtil.isDigits rejects are dropped silently. A blank or missing
			// setting gives an empty list, never null.
			String[] ignoreArray = ignore.split(",");
			for(String agentid : ignoreArray){
				if(RegexUtil.isDigits(agentid)){
					list.add(Integer.parseInt(agentid));
				}
			}
		}
		return list;
	}

	public static boolean getIgnoreLoginMobileCodeCheck(){
		String ignore = PropertiesUtils.getProperty("application-custom.properties","emobile.managelogin.mobilecode.ignor");
		// Only the exact strings "1" or "true" count; "TRUE" or a missing property gives false.
		if( "1".equals(ignore) || "true".equals(ignore)){
			return true;
		}
		return false;
	}
	
	public static String getFontLoadUrl(){
		String fonturl = (String)ConfigDataCacheUtil.getSysConfigData().get("emobile.font.url");
		// A blank or missing setting falls back to the bundled font path.
		return StringUtils.defaultIfBlank(fonturl, "/open/font/SIMKAI.TTF");
	}

	public static boolean enablesendOnlineNotification() {
		String sendOnlineNotification = (String)ConfigDataCacheUtil.getSysConfigData().get("emobile.sendOnlineNotification");
		if("1".equals(sendOnlineNotification)){
			return true;
		}
		return false;
	}
	
    /**
    * 获取clientAccessToken过期时间
    * @param baseUser
    * @return
    */
    public static long getClientAccessTokenExpire(SysBaseUserEntity baseUser){
    	try {
			String tagid = (String) ConfigDataCacheUtil.getSysConfigData().get("emobile.keepalive.tag");
			// The setting must be all digits because it is parsed with Integer.parseInt and used
			// as the tag's open id.
			if(StringUtils.isNotBlank(tagid) && RegexUtil.isDigits(tagid)){
				//判断当前用户是否属于标签内
				HrmUserEntity hrmUser = HrmCacheUtil.getUserCacheByBaseUserId(baseUser.getId(), "1", true);
				if(hrmUser != null){
					HrmTagEntity tag = HrmCacheUtil.getTagCacheByOpenId(Integer.parseInt(tagid), "1", true);
					if(tag != null && hrmTagService.judgeHrmUserInTagView(hrmUser, tag.getId())){
			    		// 3600 × 24 × 365 × 10 = 315,360,000, ten years counted in seconds. The L
			    		// suffix keeps the multiplication in long.
			    		return 3600L * 24 * 365 * 10;//给10年过期时间
					}
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
    	// baseUser must not be null; it is dereferenced here, outside the try.
    	return BaseSettingUtils.getClientAccessTokenExpire(baseUser.getClientType());
    }
}
