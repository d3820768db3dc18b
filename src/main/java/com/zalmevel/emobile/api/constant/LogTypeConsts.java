/*
 * Lookup tables that map log type codes to display labels in three levels. Codes are strings, and
 * each code starts with its parent's code, so 215 falls under 21, which falls under 2. The static
 * block fills the maps once when the class loads, and they stay public and mutable.
 */
package com.zalmevel.emobile.api.constant;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>管理日志、审计日志的类型：一级、二级（以一级编码开头）、三级（以二级编码开头）</p>
 *
 */
public class LogTypeConsts {

	/**
	 * LinkedHashMap keeps insertion order, so iteration lists 1, 2, 3, 6, 8, 9 as written.
	 */
	public static final Map<String, String> MAP_MANAGER_TYPE_1ST = new LinkedHashMap<String, String>();

	/**
	 * A second-level code is a top-level code plus one or more characters, so 610 has three
	 * characters and lengths cannot be used to tell levels apart.
	 */
	public static final Map<String, String> MAP_MANAGER_TYPE_2ND = new LinkedHashMap<String, String>();

	/**
	 * Labels repeat across branches, for example 311 and 641 share the same label, so only the
	 * code identifies an entry.
	 */
	public static final Map<String, String> MAP_MANAGER_TYPE_3RD = new LinkedHashMap<String, String>();

	static {
		MAP_MANAGER_TYPE_1ST.put("1", "登录");
		MAP_MANAGER_TYPE_1ST.put("2", "系统管理");
		MAP_MANAGER_TYPE_1ST.put("3", "应用管理");
		MAP_MANAGER_TYPE_1ST.put("6", "企业号管理");
		MAP_MANAGER_TYPE_1ST.put("8", "系统设置");
		MAP_MANAGER_TYPE_1ST.put("9", "授权管理");

		MAP_MANAGER_TYPE_2ND.put("21", "组织架构");
		MAP_MANAGER_TYPE_2ND.put("24", "消息管理");
		MAP_MANAGER_TYPE_2ND.put("26", "并发白名单");
		MAP_MANAGER_TYPE_2ND.put("27", "注册白名单");
		MAP_MANAGER_TYPE_2ND.put("31", "应用");
		MAP_MANAGER_TYPE_2ND.put("60", "企业");
		MAP_MANAGER_TYPE_2ND.put("61", "通讯录");
		MAP_MANAGER_TYPE_2ND.put("64", "企业号应用");
		MAP_MANAGER_TYPE_2ND.put("65", "链接");
		MAP_MANAGER_TYPE_2ND.put("66", "扫码登录规则");
		MAP_MANAGER_TYPE_2ND.put("68", "支付配置");
		MAP_MANAGER_TYPE_2ND.put("69", "二次验证");
		// 610 sits under 6 beside 61, so its children also begin with 61, and a prefix test alone
		// does not tell the two parents apart.
		MAP_MANAGER_TYPE_2ND.put("610", "消息规则");
		MAP_MANAGER_TYPE_2ND.put("81", "基础设置");
		MAP_MANAGER_TYPE_2ND.put("82", "集成设置");
		MAP_MANAGER_TYPE_2ND.put("85", "登录设置");
		MAP_MANAGER_TYPE_2ND.put("86", "安全设置");
		MAP_MANAGER_TYPE_2ND.put("87", "多语言");
		MAP_MANAGER_TYPE_2ND.put("88", "配置数据");
		MAP_MANAGER_TYPE_2ND.put("89", "CA、远程协助与手写签批设置");

		MAP_MANAGER_TYPE_3RD.put("215", "人员新增");
		MAP_MANAGER_TYPE_3RD.put("216", "人员信息修改");
		// 2126 falls under 21 with a two-character suffix, so third-level codes are not always
		// three characters long.
		MAP_MANAGER_TYPE_3RD.put("2126", "通讯录数据同步");
		MAP_MANAGER_TYPE_3RD.put("243", "消息重推送");
		MAP_MANAGER_TYPE_3RD.put("244", "变更消息");
		MAP_MANAGER_TYPE_3RD.put("245", "消息撤回");
		MAP_MANAGER_TYPE_3RD.put("261", "添加并发白名单");
		MAP_MANAGER_TYPE_3RD.put("262", "删除并发白名单");
		MAP_MANAGER_TYPE_3RD.put("271", "设置注册目标");
		MAP_MANAGER_TYPE_3RD.put("272", "删除注册目标");
		MAP_MANAGER_TYPE_3RD.put("273", "删除注册用户");
		MAP_MANAGER_TYPE_3RD.put("311", "新建应用");
		MAP_MANAGER_TYPE_3RD.put("312", "修改应用");
		MAP_MANAGER_TYPE_3RD.put("313", "启用/禁用应用");
		MAP_MANAGER_TYPE_3RD.put("314", "删除应用");
		MAP_MANAGER_TYPE_3RD.put("315", "重置Secret");
		MAP_MANAGER_TYPE_3RD.put("601", "新建企业");
		MAP_MANAGER_TYPE_3RD.put("602", "修改企业");
		MAP_MANAGER_TYPE_3RD.put("603", "删除企业");
		MAP_MANAGER_TYPE_3RD.put("611", "新建部门");
		MAP_MANAGER_TYPE_3RD.put("612", "修改部门");
		MAP_MANAGER_TYPE_3RD.put("614", "删除部门");
		MAP_MANAGER_TYPE_3RD.put("615", "新建成员");
		MAP_MANAGER_TYPE_3RD.put("616", "修改成员");
		MAP_MANAGER_TYPE_3RD.put("617", "启用/禁用成员");
		MAP_MANAGER_TYPE_3RD.put("619", "删除成员");
		// 6115, 6126 to 6128, 6190 and 6191 fall under 61 with two-character suffixes.
		MAP_MANAGER_TYPE_3RD.put("6115", "导入关联");
		MAP_MANAGER_TYPE_3RD.put("6126", "通讯录同步");
		MAP_MANAGER_TYPE_3RD.put("6127", "账号绑定");
		MAP_MANAGER_TYPE_3RD.put("6128", "解除部门绑定");
		MAP_MANAGER_TYPE_3RD.put("6190", "同步成员状态");
		MAP_MANAGER_TYPE_3RD.put("6191", "推送成员");
		MAP_MANAGER_TYPE_3RD.put("641", "新建应用");
		MAP_MANAGER_TYPE_3RD.put("642", "修改应用");
		MAP_MANAGER_TYPE_3RD.put("643", "删除应用");
		MAP_MANAGER_TYPE_3RD.put("644", "打卡同步设置");
		MAP_MANAGER_TYPE_3RD.put("645", "打卡数据基础设置");
		MAP_MANAGER_TYPE_3RD.put("646", "删除打卡同步");
		MAP_MANAGER_TYPE_3RD.put("647", "启用/禁用打卡同步");
		MAP_MANAGER_TYPE_3RD.put("648", "执行打卡同步");
		MAP_MANAGER_TYPE_3RD.put("651", "新建链接");
		MAP_MANAGER_TYPE_3RD.put("652", "修改链接");
		MAP_MANAGER_TYPE_3RD.put("653", "删除链接");
		MAP_MANAGER_TYPE_3RD.put("661", "新增扫码登录规则");
		MAP_MANAGER_TYPE_3RD.put("662", "修改扫码登录规则");
		MAP_MANAGER_TYPE_3RD.put("663", "删除扫码登录规则");
		MAP_MANAGER_TYPE_3RD.put("681", "新增支付配置");
		MAP_MANAGER_TYPE_3RD.put("682", "修改支付配置");
		MAP_MANAGER_TYPE_3RD.put("683", "删除支付配置");
		MAP_MANAGER_TYPE_3RD.put("691", "新增二次验证");
		MAP_MANAGER_TYPE_3RD.put("692", "修改二次验证");
		// 6101 to 6103 belong to 610. They also start with 61, so the longest second-level prefix
		// they match is 610.
		MAP_MANAGER_TYPE_3RD.put("6101", "新增消息规则");
		MAP_MANAGER_TYPE_3RD.put("6102", "修改消息规则");
		MAP_MANAGER_TYPE_3RD.put("6103", "删除消息规则");
		MAP_MANAGER_TYPE_3RD.put("871", "删除多语言类别");
		MAP_MANAGER_TYPE_3RD.put("872", "新增多语言类别");
		MAP_MANAGER_TYPE_3RD.put("873", "修改多语言类别");
		MAP_MANAGER_TYPE_3RD.put("874", "新增多语言数据");
		MAP_MANAGER_TYPE_3RD.put("875", "删除多语言数据");
		MAP_MANAGER_TYPE_3RD.put("876", "导入多语言数据");
		MAP_MANAGER_TYPE_3RD.put("881", "新增/修改配置数据");
		MAP_MANAGER_TYPE_3RD.put("882", "删除配置数据");
	}
}
