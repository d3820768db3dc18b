/*
 * Reads system settings from the map that ConfigDataCacheUtil.getSysConfigData returns, so each
 * value can be up to about a minute old. Every public getter goes through getValue, which trims
 * the value and turns a blank one into null. It then goes through getString, isOn or getInt, which
 * apply a default or read a flag. Keys for settings per platform or per corp are built by
 * appending the argument to a fixed prefix.
 */
package com.zalmevel.emobile.core.util;

import com.zalmevel.emobile.common.util.RegexUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>系统基础设置，取自系统配置数据（ConfigDataCacheUtil），未配置时取默认值</p>
 *
 */
public class BaseSettingUtils {

	/**
	 * Trimming to null means a value made only of spaces counts as unset, so getString returns its
	 * default for it.
	 */
	private static String getValue(String key) {
		Object value = ConfigDataCacheUtil.getSysConfigData().get(key);
		return value == null ? null : StringUtils.trimToNull(value.toString());
	}

	private static String getString(String key, String defaultValue) {
		return StringUtils.defaultIfBlank(getValue(key), defaultValue);
	}

	/**
	 * Only "1", or "true" in any letter case, turns a flag on. Anything else, including an unset
	 * key, is off.
	 */
	private static boolean isOn(String key) {
		String value = getValue(key);
		return "1".equals(value) || "true".equalsIgnoreCase(value);
	}

	private static int getInt(String key, int defaultValue) {
		String value = getValue(key);
		// A value that RegexUtil.isDigits rejects returns the default instead of reaching
		// parseInt.
		return RegexUtil.isDigits(value) ? Integer.parseInt(value) : defaultValue;
	}

	/**
	 * 是否开启三员分立
	 */
	public static boolean openSeparation() {
		return isOn("emobile.admin.separation");
	}

	/**
	 * 是否显示备案信息，"1"显示
	 */
	public static Object getRecordInfomationShow() {
		return getString("emobile.record.infomation.show", "0");
	}

	/**
	 * 审计日志签名的SM4密钥（32位十六进制）
	 */
	public static String getAuditSignKey() {
		return getValue("emobile.audit.sign.key");
	}

	public static String getAESSecretKey() {
		return getString("emobile.aes.secretkey", "");
	}

	public static boolean getAESOpenStatus() {
		return isOn("emobile.aes.open");
	}

	public static boolean isOpenDepartEncrypt() {
		return isOn("emobile.aes.depart.open");
	}

	/**
	 * 客户端令牌有效期（秒），默认7天
	 */
	public static long getClientAccessTokenExpire(Integer clientType) {
		// The lookup has two levels: the key for the client type first, then the general key, then
		// 604800 seconds (7 * 24 * 3600). Example: clientType 2 reads
		// "emobile.client.token.expire.2". If that is unset or not digits,
		// "emobile.client.token.expire" is tried. A null clientType gives the key suffix "null".
		return getInt("emobile.client.token.expire." + clientType, getInt("emobile.client.token.expire", 7 * 24 * 3600));
	}

	/**
	 * 撤回消息时是否删除文件
	 */
	public static boolean enabledRevokeFile() {
		return isOn("emobile.msg.revoke.file");
	}

	/**
	 * 替换默认实现的CpApiService类名
	 */
	public static String getCpApiServiceClassName(Integer cpType) {
		// Returns null when unset, so callers keep their built-in implementation.
		return getValue("emobile.cp.apiservice.class." + cpType);
	}

	/**
	 * 跳转用的全局应用open id
	 */
	public static String getCpRedirectAgentid(int cpType) {
		return getValue("emobile.cp.redirect.agentid." + cpType);
	}

	/**
	 * 企业微信接口方式，"2"为通用接口中转服务
	 */
	public static String getCpWxApiType(String corpId) {
		return getString("emobile.cp.wx.apitype." + corpId, "1");
	}

	public static String getCpWxAgentIdStr(String agentId) {
		// When no value is mapped, the agent id itself is returned unchanged.
		return getString("emobile.cp.wx.agentid." + agentId, agentId);
	}

	public static String getCpWxOauth2Uri(String corpId) {
		return getValue("emobile.cp.wx.oauth2uri." + corpId);
	}

	/**
	 * 钉钉待办是否走流程中心新接口
	 */
	public static boolean getCpTodoTaskDdProcessCentres() {
		return isOn("emobile.cp.dd.process_centres");
	}

	/**
	 * 同步时一次允许删除的人员数上限
	 */
	public static int getEmobileUserDeleteLimit() {
		return getInt("emobile.hrm.user.delete.limit", 100);
	}

	/**
	 * 是否开启部门群
	 */
	public static int getEnableGroupDept() {
		return getInt("emobile.hrm.group.dept", 0);
	}

	/**
	 * 分页同步每页人数
	 */
	public static int getPageHrmSyncSize() {
		return getInt("emobile.hrm.sync.pagesize", 500);
	}

	/**
	 * 访问日志导出是否带人员部门信息
	 */
	public static boolean getExportAccessLogOfUserDeptMsg() {
		return isOn("emobile.log.access.export.dept");
	}

	/**
	 * "2"时记录同步OA人员的明细日志
	 */
	public static String getIsLogSyncOauserDate() {
		return getString("emobile.log.sync.oauser", "1");
	}

	/**
	 * 消息卡片扫描任务周期（分钟）
	 */
	public static int getWxMsgTempCardScanTime(int defaultValue) {
		return getInt("emobile.cp.msg.scan.time", defaultValue);
	}

	/**
	 * 账号已存在时不再新增
	 */
	public static boolean ifExistAccountNotInsert() {
		return isOn("emobile.account.exist.notinsert");
	}

	/**
	 * 日志页面是否显示企业信息
	 */
	public static boolean isEnableCorpInfoInLogPage() {
		return isOn("emobile.log.corpinfo");
	}

	public static boolean isOpenFsMsgInteractiveSyncTask() {
		return isOn("emobile.cp.fs.msg.interactive.task");
	}

	public static boolean isOpenWxMsgTempCardSyncTask() {
		return isOn("emobile.cp.wx.msg.tempcard.task");
	}

	/**
	 * 许可校验：未授权时为true，调用方据此拒绝。本系统没有该许可，始终为true
	 */
	public static boolean isRecordMsgSetLog() {
		// Ignores the configuration and always returns true.
		return true;
	}
}
