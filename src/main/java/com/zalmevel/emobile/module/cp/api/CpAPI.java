/*
 * Builds a platform-specific CpApiService for a corp or one of its agents. Corp and agent records
 * come from CpCacheUtil, and a fresh CpConfigStorage is filled from them. The corp's numeric
 * cpType then picks which fields to copy and which implementation to return. The public lookups
 * all end in getCpService, and the only shared state is the static HttpClientBuilder set by init.
 * For types 0, 1 (except the ET_KID agent case) and 2, a class name from BaseSettingUtils can
 * replace the default implementation, which is then built by reflection. A cpType with no branch
 * yields null.
 */
package com.zalmevel.emobile.module.cp.api;

import com.zalmevel.emobile.core.context.SpringApplicationContext;
import com.zalmevel.emobile.core.util.BaseSettingUtils;
import com.zalmevel.emobile.core.util.CpCacheUtil;
import com.zalmevel.emobile.module.cp.api.config.CpConfigStorage;
import com.zalmevel.emobile.module.cp.api.impl.CpApiServiceImplForDd;
import com.zalmevel.emobile.module.cp.api.impl.CpApiServiceImplForDg;
import com.zalmevel.emobile.module.cp.api.impl.CpApiServiceImplForEt;
import com.zalmevel.emobile.module.cp.api.impl.CpApiServiceImplForFs;
import com.zalmevel.emobile.module.cp.api.impl.CpApiServiceImplForHfx;
import com.zalmevel.emobile.module.cp.api.impl.CpApiServiceImplForJdyzj;
import com.zalmevel.emobile.module.cp.api.impl.CpApiServiceImplForLx;
import com.zalmevel.emobile.module.cp.api.impl.CpApiServiceImplForMp;
import com.zalmevel.emobile.module.cp.api.impl.CpApiServiceImplForWl;
import com.zalmevel.emobile.module.cp.api.impl.CpApiServiceImplForWx;
import com.zalmevel.emobile.module.cp.consts.CpConsts;
import com.zalmevel.emobile.module.cp.entity.CpAgentEntity;
import com.zalmevel.emobile.module.cp.entity.CpCorpEntity;
import com.zalmevel.emobile.module.cp.service.CpAgentService;

import java.lang.reflect.Constructor;

import org.apache.commons.lang3.ClassUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * 企业号/企业微信配置管理类。
 */
public class CpAPI {

  /**
   * Stays null until init runs; while null, no builder is handed to the storages built below.
   */
  private static volatile HttpClientBuilder httpClientBuilder;

  public static void init(HttpClientBuilder httpClientBuilder) {
    // Only the first non-null builder is kept, so later init calls are ignored.
    if (CpAPI.httpClientBuilder == null) {
      CpAPI.httpClientBuilder = httpClientBuilder;
    }
  }

  /**
   * 根据企业openCorpId获取操作接口(应用消息/通讯录)
   */
  public static CpApiService getCpServiceByCorp(String openCorpId) throws Exception {
    // With a null agent id, the corp record alone drives the configuration.
    return getCpService(openCorpId, null);
  }

  /**
   * 根绝企业openCorpId获取通讯录读取接口(应用为不可见的系统应用)
   */
  public static CpApiService getCpServiceByCorpReadAgent(String openCorpId) throws Exception {
    // Returns null when the corp is not cached; otherwise the corp's read agent, if set, decides
    // the service.
    CpCorpEntity corpEntity = CpCacheUtil.getCpCorpCache(openCorpId, true);
    if (corpEntity != null) {
      String readAgentId = corpEntity.getReadAgentId();
      if (StringUtils.isNotBlank(readAgentId)) {
        // Goes through the agent route, so the corp comes from the read agent's own corp id rather
        // than openCorpId.
        return getCpService(null, readAgentId);
      }
      return getCpService(openCorpId, null);
    }
    return null;
  }

  /**
   * 根据应用openAgentId获取操作接口(应用消息/回调)
   */
  public static CpApiService getCpServiceByAgent(String openAgentId) throws Exception {
    // The corp is resolved through the agent's getCpCorpId. For type 8, the null openCorpId also
    // makes the corp id be cleared below.
    return getCpService(null, openAgentId);
  }

  /**
   * 根据企业openCorpId和应用openAgentId获取操作接口
   */
  public static CpApiService getCpService(String openCorpId, String openAgentId) throws Exception {
    CpCorpEntity corpEntity = null;
    CpAgentEntity cpAgentEntity = null;
    // A blank agent id means a corp-only lookup by openCorpId. Otherwise the agent is fetched
    // first and its corp found by the agent's internal corp id.
    if (StringUtils.isBlank(openAgentId)) {
      corpEntity = CpCacheUtil.getCpCorpCache(openCorpId, true);
    } else {
      cpAgentEntity = CpCacheUtil.getCpAgentCache(openAgentId, true);
      corpEntity = CpCacheUtil.getCpCorpCache(cpAgentEntity.getCpCorpId(), true);
    }

    CpConfigStorage configStorage = new CpConfigStorage();
    // A null or blank corp id becomes the empty string, and any other value is trimmed.
    configStorage.setCorpId(StringUtils.defaultIfBlank(corpEntity.getOpenCorpId(), "").trim());
    configStorage.setCorpName(corpEntity.getCorpName());
    configStorage.setApiUrlPrefix(corpEntity.getApiUrlBase());
    configStorage.setCpType(corpEntity.getCpType());
    if (httpClientBuilder != null) {
        configStorage.setHttpClientBuilder(httpClientBuilder);
    }

    // Without an agent (a corp-only lookup) the app id, secret, token and key stay unset.
    if ( configStorage.getCpType() == 0 ) {//公众号
        if (cpAgentEntity != null) {
            configStorage.setAppId(StringUtils.defaultIfBlank(cpAgentEntity.getOpenAgentId(), "").trim());
            configStorage.setAppSecret(StringUtils.defaultIfBlank(cpAgentEntity.getAgentSecret(), "").trim());

            configStorage.setToken(cpAgentEntity.getCallbackToken());
            configStorage.setAesKey(cpAgentEntity.getCallbackAeskey());
        }

        // When the setting names a class, it must have a constructor taking a CpConfigStorage. It
        // must also be CpApiServiceImplForMp or a subclass, or the cast throws ClassCastException.
        String cpApiServiceClassName = BaseSettingUtils.getCpApiServiceClassName(configStorage.getCpType());
        if (StringUtils.isNotBlank(cpApiServiceClassName)) {
            Class clazz = ClassUtils.getClass(cpApiServiceClassName);
            Constructor constructor = clazz.getDeclaredConstructor(CpConfigStorage.class);
            return (CpApiServiceImplForMp) constructor.newInstance(configStorage);
        }

        return new CpApiServiceImplForMp(configStorage);
    }
    else if ( configStorage.getCpType() == 1 ) {//微信企业号
        configStorage.setCorpSecret(StringUtils.defaultIfBlank(corpEntity.getCorpSecret(), "").trim());

        if (cpAgentEntity != null) {
            configStorage.setCorpSecret(StringUtils.defaultIfBlank(cpAgentEntity.getAgentSecret(), "").trim());
            // The open agent id must be numeric text, since Integer.valueOf throws
            // NumberFormatException otherwise; for example, "1000002" becomes 1000002.
            configStorage.setAgentId(StringUtils.isBlank(cpAgentEntity.getOpenAgentId()) ? null : Integer.valueOf(cpAgentEntity.getOpenAgentId()));
            configStorage.setToken(cpAgentEntity.getCallbackToken());
            configStorage.setAesKey(cpAgentEntity.getCallbackAeskey());
            configStorage.setOauth2redirectUri(cpAgentEntity.getRedirectDomain());
        }

        // ET_KID agents always get CpApiServiceImplForEt, and the configurable class name is not
        // consulted.
        if (cpAgentEntity != null && cpAgentEntity.getAgentType() == CpConsts.AgentType.ET_KID) {//微信企业号-教育移动版
            configStorage.setAgentId(StringUtils.isBlank(cpAgentEntity.getOpenAgentId()) ? null : Integer.valueOf(cpAgentEntity.getOpenAgentId()));

            return new CpApiServiceImplForEt(configStorage);
        } else {//微信企业号->微信企业号
            // The API type is read per corp using the internal corp id, not the open one.
            String wxApiType = BaseSettingUtils.getCpWxApiType(corpEntity.getId());
            configStorage.setWxApiType(wxApiType);
            if ("2".equals(wxApiType)) {//使用企业微信提供的通用接口中转服务
                // The app key is looked up by the agent id as text; for example, agent id 1000002
                // is looked up under "1000002".
                configStorage.setAppKey(BaseSettingUtils.getCpWxAgentIdStr(configStorage.getAgentId() + ""));
            }
            configStorage.setOauth2Uri(BaseSettingUtils.getCpWxOauth2Uri(corpEntity.getId()));

            String cpApiServiceClassName = BaseSettingUtils.getCpApiServiceClassName(configStorage.getCpType());
            if (StringUtils.isNotBlank(cpApiServiceClassName)) {
                Class clazz = ClassUtils.getClass(cpApiServiceClassName);
                Constructor constructor = clazz.getDeclaredConstructor(CpConfigStorage.class);
                return (CpApiServiceImplForWx) constructor.newInstance(configStorage);
            }

            return new CpApiServiceImplForWx(configStorage);
        }
    }
    else if ( configStorage.getCpType() == 2 ) {//钉钉
        // The app key and secret start from the corp's key and secret.
        configStorage.setCorpSecret(StringUtils.defaultIfBlank(corpEntity.getCorpSecret(), "").trim());
        //管理后台 - 管理员管理 - 微应用微信对接的CorpId和secret
        configStorage.setAppKey(StringUtils.defaultIfBlank(corpEntity.getCorpKey(), "").trim());
        configStorage.setAppSecret(StringUtils.defaultIfBlank(corpEntity.getCorpSecret(), "").trim());
        if (cpAgentEntity != null) {
            //微应用ID
            if (StringUtils.isNotBlank(cpAgentEntity.getOpenAgentId())) {
                configStorage.setAppId(cpAgentEntity.getOpenAgentId());
            }
            //后台 - 微应用 - 微应用管理 - 企业内部开发-对应微应用。Key和Secret，如果两个都有说明开两个企业应用，分别授权
            if (StringUtils.isNotBlank(cpAgentEntity.getAgentKey())
                    && StringUtils.isNotBlank(cpAgentEntity.getAgentSecret())) {
                configStorage.setAppKey(cpAgentEntity.getAgentKey().trim());
                configStorage.setAppSecret(cpAgentEntity.getAgentSecret().trim());
            }
        }
        String cpApiServiceClassName = BaseSettingUtils.getCpApiServiceClassName(configStorage.getCpType());
        if (StringUtils.isNotBlank(cpApiServiceClassName)) {
            Class clazz = ClassUtils.getClass(cpApiServiceClassName);
            Constructor constructor = clazz.getDeclaredConstructor(CpConfigStorage.class);
            return (CpApiServiceImplForDd) constructor.newInstance(configStorage);
        }

        return new CpApiServiceImplForDd(configStorage);
    }
    else if ( configStorage.getCpType() == 8 ) { //简道云之家
        if (StringUtils.isBlank(openCorpId)) {//拆分应用
            configStorage.setCorpId(null);
        }
        configStorage.setCorpSecret(StringUtils.defaultIfBlank(corpEntity.getCorpSecret(), "").trim());
        configStorage.setJdyzjType(ObjectUtils.defaultIfNull(corpEntity.getJdyzjType(), 0));
        configStorage.setApiUrlUser(StringUtils.defaultIfBlank(corpEntity.getApiUrlUser(), "").trim());//部门同步API地址
        configStorage.setApiUrlMsg(StringUtils.defaultIfBlank(corpEntity.getApiUrlMsg(), "").trim());//消息推送API地址
        configStorage.setApiUrlToken(StringUtils.defaultIfBlank(corpEntity.getApiUrlToken(), "").trim());//获取Token地址
        configStorage.setApiUrlWeibo(StringUtils.defaultIfBlank(corpEntity.getApiUrlWeibo(), "").trim());//旧版微博对接API根地址

        // The fallback applies only to a corp-only lookup with type 1. It tries the globally
        // configured agent for cpType 8 first, then the first agent that CpAgentService returns
        // for that type.
        if (cpAgentEntity == null && new Integer(1).equals(configStorage.getJdyzjType())) {//拆分应用，缺省使用系统全局配置的应用
            String globalOpenAgentId = BaseSettingUtils.getCpRedirectAgentid(8);

            if (StringUtils.isNotBlank(globalOpenAgentId)) {
                cpAgentEntity = CpCacheUtil.getCpAgentCache(globalOpenAgentId, true);
            }

            if (cpAgentEntity == null) {
                CpAgentService cpAgentService = SpringApplicationContext.getBean(CpAgentService.class);
                cpAgentEntity = cpAgentService.queryFirstCpAgentByCpType(8);
            }
        }
        // If no agent is found even after the fallback, the app id and secret stay unset.
        if (cpAgentEntity != null) {
            configStorage.setAppId(StringUtils.defaultIfBlank(cpAgentEntity.getOpenAgentId(), "").trim());
            configStorage.setAppSecret(StringUtils.defaultIfBlank(cpAgentEntity.getAgentSecret(), "").trim());
        }

        return new CpApiServiceImplForJdyzj(configStorage);
    }
    else if ( configStorage.getCpType() == 21 ) {//嗨翻信
        configStorage.setAppKey(StringUtils.defaultIfBlank(corpEntity.getCorpKey(), "").trim());
        configStorage.setCorpSecret(StringUtils.defaultIfBlank(corpEntity.getCorpSecret(), "").trim());
        configStorage.setApiUrlUser(StringUtils.defaultIfBlank(corpEntity.getApiUrlUser(), "").trim());//部门同步API地址
        configStorage.setApiUrlMsg(StringUtils.defaultIfBlank(corpEntity.getApiUrlMsg(), "").trim());//消息推送API地址
        configStorage.setApiUrlToken(StringUtils.defaultIfBlank(corpEntity.getApiUrlToken(), "").trim());//获取Token地址
        configStorage.setManagerMobile(StringUtils.defaultIfBlank(corpEntity.getManagerMobile(), "").trim());

        return new CpApiServiceImplForHfx(configStorage);
    }
    else if ( configStorage.getCpType() == 22 ) {//网蕾移动平台
        // For type 22, the key and secret are copied untrimmed, from the corp with no agent or
        // from the agent otherwise.
        if (cpAgentEntity == null) {
            configStorage.setAppKey(corpEntity.getCorpKey());
            configStorage.setAppSecret(corpEntity.getCorpSecret());
        } else {
            configStorage.setAppKey(cpAgentEntity.getOpenAgentId());
            configStorage.setAppSecret(cpAgentEntity.getAgentSecret());
        }

        return new CpApiServiceImplForWl(configStorage);
    }
    else if ( configStorage.getCpType() == 23 ) {
        configStorage.setCorpSecret(StringUtils.defaultIfBlank(corpEntity.getCorpSecret(), "").trim());

        // The corp secret is always set; an agent adds its open id as app key and its secret as
        // app secret.
        if (cpAgentEntity != null) {
            configStorage.setAppKey(cpAgentEntity.getOpenAgentId());
            configStorage.setAppSecret(cpAgentEntity.getAgentSecret());
        }

        return new CpApiServiceImplForFs(configStorage);
    }
    else if ( configStorage.getCpType() == 24 ) {
        // Unlike type 22, the agent branch here uses the agent key rather than the open agent id.
        if (cpAgentEntity == null) {
            configStorage.setAppKey(corpEntity.getCorpKey());
            configStorage.setAppSecret(corpEntity.getCorpSecret());
        } else {
            configStorage.setAppKey(cpAgentEntity.getAgentKey());
            configStorage.setAppSecret(cpAgentEntity.getAgentSecret());
        }

        return new CpApiServiceImplForDg(configStorage);
    }
    else if ( configStorage.getCpType() == 4 ) {//蓝信
        configStorage.setApiUrlUser(corpEntity.getApiUrlUser());
        // With no agent, the corp's open id serves as the app id. StringUtils.trim passes null
        // through unchanged.
        if (cpAgentEntity == null) {//Blue-ID
            configStorage.setAppId(StringUtils.trim(corpEntity.getOpenCorpId()));
            configStorage.setAppSecret(StringUtils.trim(corpEntity.getCorpSecret()));
        } else {//应用id
            configStorage.setAppId(StringUtils.trim(cpAgentEntity.getOpenAgentId()));
            configStorage.setAppSecret(StringUtils.trim(cpAgentEntity.getAgentSecret()));
        }

        return new CpApiServiceImplForLx(configStorage);
    }

    // Reached for any cpType without a branch above, so callers must handle a null service.
    return null;
  }
}
