/*
 * Hands out version strings that clients can compare against a value they hold to decide whether
 * to fetch data again. Most getters read a key in the DATA_VERSION cache module and, if it is
 * missing or blank, store the current millisecond count there and return it. The stored value
 * stays the same until the matching clear method removes the key, and the next get then creates a
 * new one. Other getters return a fresh timestamp on every call. The theme version is only written
 * through setThemeVersion, and the watermark version changes at least once per day.
 */
package com.zalmevel.emobile.core.util;

import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.common.util.TimeUtils;
import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 版本信息工具类
 */
public class VersionUtil {
    /**
     * Each constant is a key, or a key suffix, inside DATA_VERSION, and a getter and its clear
     * method must use the same one. Tenant-scoped keys are tenantId joined with no separator, so
     * tenant "t1" gives "t1hrm_list_version".
     */
    private static String HRM_LIST_VERSION = "hrm_list_version";
    private static String MYHRM_LIST_VERSION = "myhrm_list_version";
    private static String BASEUSER_LIST_VERSION = "baseuser_list_version";
    private static String THEME_VERSION = "theme_version";
    private static String AGENT_LIST_VERSION = "agent_list_version";
    private static String WATERMARK_VERSION = "watermark_version";
    private static String EXTENDMSGAGENT = "extend_msg_agent_version";
    private static String SYS_LANG_DETAIL_VERSION = "sys_lang_detail_version";
    private static String SYS_LANG_BASE_VERSION = "sys_lang_base_version";
    private static String SYS_EXPRESSION_VERSION = "sys_expression_version";
    private static String SYS_SENSITIVE_VERSION = "sys_sensitive_version";
    private static String MSG_MENU_VERSION = "msg_menu_version";

    /**
     * 返回租户级别的通讯录版本
     * @param baseUserId
     * @param tenantId
     * @return
     */
    public static String getHrmListVersion(String baseUserId, String tenantId) {
        //直接从缓存中取，没有则生成并放到缓存中
        String version = (String) CommonCacheUtils.getCache(CommonCacheModule.DATA_VERSION, tenantId + HRM_LIST_VERSION);
        // An empty or whitespace-only cached value counts as absent. The new version is the
        // current time in milliseconds as decimal text.
        if (StringUtils.isBlank(version)) {
            version = System.currentTimeMillis() + "";
            CommonCacheUtils.makeCache(CommonCacheModule.DATA_VERSION, tenantId + HRM_LIST_VERSION, version);
        }
        return version;
    }

    /**
     * 常用联系人的通讯录
     * @param baseUserId
     * @param tenantId
     * @return
     */
    public static String getMyHrmListVersion(String baseUserId, String tenantId) {
        // The key is built from tenantId alone, so every user of a tenant shares this version.
        String version = (String) CommonCacheUtils.getCache(CommonCacheModule.DATA_VERSION, tenantId + MYHRM_LIST_VERSION);
        if (StringUtils.isBlank(version)) {
            version = System.currentTimeMillis() + "";
            CommonCacheUtils.makeCache(CommonCacheModule.DATA_VERSION, tenantId + MYHRM_LIST_VERSION, version);
        }
        return version;
    }

    /**
     * 返回主题版本。
     * @param baseUserId
     * @return
     */
    public static String getThemeVersion(String baseUserId) {
        // Unlike the other cached versions, nothing is generated here. A missing theme version
        // returns null until setThemeVersion stores one.
        String version = (String) CommonCacheUtils.getCache(CommonCacheModule.DATA_VERSION, THEME_VERSION);
        //不存在版本信息
        if (StringUtils.isBlank(version)) {
            return null;
        } else {//存在配置信息则判断时间是否过期
            // A value is read as "expiry_rest", where the text before the first underscore is an
            // expiry time in milliseconds. For example, "5000_x" has long expired and returns
            // null. "abc_x" fails to parse, and the exception path returns it unchanged. "5000_"
            // splits into one element, because split drops trailing empty strings, so it is
            // treated as having no expiry.
            String[] v = version.split("_");
            if (v != null && v.length > 1) {
                String time = v[0];
                try {
                    //未过期
                    if (Long.valueOf(time).longValue() > System.currentTimeMillis()) {
                        return version;
                    } else {//已过期
                        return null;
                    }

                } catch (Exception e) {
                    return version;
                }
            } else {//不存在时间约束
                return version;
            }
        }
    }

    /**
     * Concatenating with "" turns a null argument into the text "null". That text is not blank and
     * has no underscore, so getThemeVersion would return it.
     */
    public static void setThemeVersion(String baseUserId, String version) {
        CommonCacheUtils.makeCache(CommonCacheModule.DATA_VERSION, THEME_VERSION, version + "");
    }

    /**
     * 返回租户级别的消息应用列表版本信息
     * @param baseUserId
     * @param clienttype
     * @param tenantId
     * @return
     */
    public static String getAgentListVersion(String baseUserId, String clienttype, String tenantId) {
        // Only tenantId forms the key, so clienttype does not give each client type its own
        // version.
        String version = (String) CommonCacheUtils.getCache(CommonCacheModule.DATA_VERSION, tenantId + AGENT_LIST_VERSION);
        if (StringUtils.isBlank(version)) {
            version = System.currentTimeMillis() + "";
            CommonCacheUtils.makeCache(CommonCacheModule.DATA_VERSION, tenantId + AGENT_LIST_VERSION, version);
        }
        return version;
    }

    /**
     * 返回基础用户列表的版本
     * @param baseUserId
     * @return
     */
    public static String getBaseUserListVersion(String baseUserId) {
        // A single global key is used, so baseUserId does not affect the result.
        String version = (String) CommonCacheUtils.getCache(CommonCacheModule.DATA_VERSION, BASEUSER_LIST_VERSION);
        if (StringUtils.isBlank(version)) {
            version = System.currentTimeMillis() + "";
            CommonCacheUtils.makeCache(CommonCacheModule.DATA_VERSION, BASEUSER_LIST_VERSION, version);
        }
        return version;
    }

    /**
     * 返回我的门户信息中workbench区域的版本
     * @param baseUserId
     * @param tenantId
     * @return
     */
    public static String getWorkbenchVersion(String baseUserId, String tenantId) {
        // A new timestamp is returned on every call, so it differs from a stored value unless both
        // fall in the same millisecond.
        return System.currentTimeMillis() + "";
    }

    /**
     * 返回我的门户信息中portal区域的版本
     * @param baseUserId
     * @param portalId
     * @return
     */
    public static String getPortalVersion(String baseUserId, String portalId) {
        return System.currentTimeMillis() + "";
    }

    /**
     * 某个消息应用的版本
     * @param baseUserId
     * @param agentDataId
     * @return
     */
    public static String getAgentDetailVersion(String baseUserId, String agentDataId) {
        return System.currentTimeMillis() + "";
    }

    /**
     * 下属版本，每次返回当前时间戳
     * @param baseUserId
     * @param tenantId
     * @return
     */
    public static String getSubordinateVersion(String baseUserId, String tenantId) {
        return System.currentTimeMillis() + "";
    }

    /**
     * 人员分组版本，每次返回当前时间戳
     * @param baseUserId
     * @param tenantId
     * @return
     */
    public static String getHrmGroupVersion(String baseUserId, String tenantId) {
        return System.currentTimeMillis() + "";
    }


    /**
     * 每天最多生成一个版本号
     * @return
     */
    public static String getClientWatermarkVersion() {
        // The current date text with its dashes removed is the prefix that ties the cached value
        // to today.
        String version = TimeUtils.getCurrentDateString().replaceAll("-", "");
        String cacheVersion = (String) CommonCacheUtils.getCache(CommonCacheModule.DATA_VERSION, WATERMARK_VERSION);
        if (StringUtils.isBlank(cacheVersion)) {
            // The value is today's prefix followed by a generated id from index 3 on. This
            // requires the id to have at least three characters.
            cacheVersion = version + IdUtils.getIdNumberOf19().substring(3);
            CommonCacheUtils.makeCache(CommonCacheModule.DATA_VERSION, WATERMARK_VERSION, cacheVersion);
        } else if (!cacheVersion.startsWith(version)) {
            cacheVersion = version + IdUtils.getIdNumberOf19().substring(3);
            CommonCacheUtils.makeCache(CommonCacheModule.DATA_VERSION, WATERMARK_VERSION, cacheVersion);
        }
        return cacheVersion;
    }


    /**
     * The key is global, created on first use and kept until removed.
     */
    public static String getExtendMsgAgentVersion() {
        String version = (String) CommonCacheUtils.getCache(CommonCacheModule.DATA_VERSION, EXTENDMSGAGENT);
        if (StringUtils.isBlank(version)) {
            version = System.currentTimeMillis() + "";
            CommonCacheUtils.makeCache(CommonCacheModule.DATA_VERSION, EXTENDMSGAGENT, version);
        }
        return version;
    }


    /**
     * Uncached: a fresh timestamp is returned on every call.
     */
    public static String getMyJoinTenantVersion(String baseUserId) {
        return System.currentTimeMillis() + "";
    }

    /**
     * This key is cleared together with the detail key by clearSysLangVersion.
     */
    public static String getSysLangBaseVersion() {
        String version = (String) CommonCacheUtils.getCache(CommonCacheModule.DATA_VERSION, SYS_LANG_BASE_VERSION);
        if (StringUtils.isBlank(version)) {
            version = System.currentTimeMillis() + "";
            CommonCacheUtils.makeCache(CommonCacheModule.DATA_VERSION, SYS_LANG_BASE_VERSION, version);
        }
        return version;
    }

    /**
     * lang_tag does not take part in the key, so all languages share one detail version.
     */
    public static String getSysLangDetailVersion(String lang_tag) {
        String version = (String) CommonCacheUtils.getCache(CommonCacheModule.DATA_VERSION, SYS_LANG_DETAIL_VERSION);
        if (StringUtils.isBlank(version)) {
            version = System.currentTimeMillis() + "";
            CommonCacheUtils.makeCache(CommonCacheModule.DATA_VERSION, SYS_LANG_DETAIL_VERSION, version);
        }
        return version;
    }

    /**
     * Each of the getters below returns the current millisecond count without caching.
     */
    public static String getSearchAgentVersion() {
        return System.currentTimeMillis() + "";
    }

    public static String getHrmClientSettingVersion() {
        return System.currentTimeMillis() + "";
    }

    public static String getTopMsgAgentVersion() {
        return System.currentTimeMillis() + "";
    }

    public static String getUndisturbMsgAgentVersion() {
        return System.currentTimeMillis() + "";
    }

    public static String getBaseSettingVersion() {
        return System.currentTimeMillis() + "";
    }

    public static String getClienttaskSettingVersion() {
        return System.currentTimeMillis() + "";
    }

    /**
     * Removing this key through clearExpressionVersion also drops the cached expression list, so a
     * new version matches reloaded data.
     */
    public static String getExpressionVersion() {
        String version = (String) CommonCacheUtils.getCache(CommonCacheModule.DATA_VERSION, SYS_EXPRESSION_VERSION);
        if (StringUtils.isBlank(version)) {
            version = System.currentTimeMillis() + "";
            CommonCacheUtils.makeCache(CommonCacheModule.DATA_VERSION, SYS_EXPRESSION_VERSION, version);
        }
        return version;
    }

    /**
     * The key is global. Among these methods, only clearAgentVersion removes it, as part of wiping
     * the whole DATA_VERSION module.
     */
    public static String getMsgMenuVersion() {
        String version = (String) CommonCacheUtils.getCache(CommonCacheModule.DATA_VERSION, MSG_MENU_VERSION);
        if (StringUtils.isBlank(version)) {
            version = System.currentTimeMillis() + "";
            CommonCacheUtils.makeCache(CommonCacheModule.DATA_VERSION, MSG_MENU_VERSION, version);
        }
        return version;
    }

    /**
     * 获取敏感词的版本信息
     * @return
     */
    public static String getSensitiveVersion() {
        // This follows the same lazy create-and-store pattern, and clearSensitiveVersion resets
        // it.
        String version = (String) CommonCacheUtils.getCache(CommonCacheModule.DATA_VERSION, SYS_SENSITIVE_VERSION);
        if (StringUtils.isBlank(version)) {
            version = System.currentTimeMillis() + "";
            CommonCacheUtils.makeCache(CommonCacheModule.DATA_VERSION, SYS_SENSITIVE_VERSION, version);
        }
        return version;
    }

    public static void clearSensitiveVersion(){
        // After removal, the next getSensitiveVersion stores and returns a new timestamp.
        CommonCacheUtils.removeCache(CommonCacheModule.DATA_VERSION, SYS_SENSITIVE_VERSION);
    }

    /**
     * 清除系统默认的表情版本及缓存中的表情列表
     */
    public static void clearExpressionVersion() {
        //1.清除版本信息
        CommonCacheUtils.removeCache(CommonCacheModule.DATA_VERSION, SYS_EXPRESSION_VERSION);
        //2.将当前的最新列表数据进项清除
        CommonCacheUtils.removeCache(CommonCacheModule.EXPRESSION_LIST, "expression_list");
    }


    /**
     * 清除系统设定的多语言版本信息。
     */
    public static void clearSysLangVersion() {
        // Both keys are removed so the base and detail versions are regenerated together on their
        // next reads.
        CommonCacheUtils.removeCache(CommonCacheModule.DATA_VERSION, SYS_LANG_BASE_VERSION);
        CommonCacheUtils.removeCache(CommonCacheModule.DATA_VERSION, SYS_LANG_DETAIL_VERSION);
    }

    /**
     * 清理通讯录版本及相关的组织结构缓存
     * @param baseUserId
     * @param tenantId
     */
    public static void clearHrmListVersion(String baseUserId, String tenantId) {
        //1.清除版本信息，下次重新生成
        CommonCacheUtils.removeCache(CommonCacheModule.DATA_VERSION, tenantId + HRM_LIST_VERSION);

        //清理缓存
        CommonCacheUtils.removeAllCache(CommonCacheModule.HRMTENANT_DEPTS);
        // removeAllCache empties each organisation module as a whole, which affects every tenant
        // and not only tenantId. Only the version key is tenant-specific.
        CommonCacheUtils.removeAllCache(CommonCacheModule.HRMDEPT_CONVERT);

        // The user, department and subordinate lookup caches are also dropped, so the data served
        // under the new version is rebuilt.
        CommonCacheUtils.removeAllCache(CommonCacheModule.HRMUSER_DEPTS);
        CommonCacheUtils.removeAllCache(CommonCacheModule.HRMDEPT_USERS);
        CommonCacheUtils.removeAllCache(CommonCacheModule.HRMUSER_CONVERT);
        CommonCacheUtils.removeAllCache(CommonCacheModule.HRMUSER_SUBORDINATE);
        //同时清除缓存中的数据
        HrmCacheUtil.clearPhoneList();
    }

    /**
     * 清除主题版本
     * @param baseUserId
     */
    public static void clearThemeVersion(String baseUserId) {
        // After removal, getThemeVersion returns null until setThemeVersion stores a value again.
        CommonCacheUtils.removeCache(CommonCacheModule.DATA_VERSION, THEME_VERSION);

    }

    /**
     * Removing the global key makes the next getBaseUserListVersion store a new timestamp.
     */
    public static void clearBaseUserListVersion(String baseUserId) {
        CommonCacheUtils.removeCache(CommonCacheModule.DATA_VERSION, BASEUSER_LIST_VERSION);
    }

    public static void clearMyHrmListVersion(String baseUserId, String tenantId) {
        // Only this tenant's key is removed, and the next read mints a fresh value.
        CommonCacheUtils.removeCache(CommonCacheModule.DATA_VERSION, tenantId + MYHRM_LIST_VERSION);
    }

    public static void clearClientWatermarkVersion() {
        // The next getClientWatermarkVersion builds a new value even on the same day, with a new
        // id suffix.
        CommonCacheUtils.removeCache(CommonCacheModule.DATA_VERSION, WATERMARK_VERSION);
    }

    public static void clearAgentVersion(){
        // This empties the entire DATA_VERSION module, not only the agent list key. Every tenant's
        // version, the watermark, the language and expression versions and the theme version are
        // removed. Afterwards the theme returns null until it is set again.
        CommonCacheUtils.removeAllCache(CommonCacheModule.DATA_VERSION);
    }
}
