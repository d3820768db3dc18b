/*
 * Maps numeric error codes to their messages using a table filled once in a static block. A lookup
 * can be wrapped as an Errcode value, an R error result or an EMException. All three go through
 * getErrcode, so an unknown code gets the same generated message everywhere.
 */
package com.zalmevel.emobile.core.util;

import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.core.exception.EMException;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>错误码与错误信息</p>
 *
 */
public class ErrcodeUtil {

	/**
	 * Written only in the static block and only read after that.
	 */
	private static final Map<Integer, String> ERRMSGS = new HashMap<>();

	static {
		ERRMSGS.put(30, "连接池");
		ERRMSGS.put(31, "不限制");
		ERRMSGS.put(32, "已用内存");
		ERRMSGS.put(33, "系统总内存");
		ERRMSGS.put(34, "空闲内存");
		ERRMSGS.put(10001, "未登录或登录已过期");
		ERRMSGS.put(103, "验证码校验失败");
		ERRMSGS.put(192, "UKEY校验未通过，不允许登录");
		ERRMSGS.put(714, "不支持的在线人数统计类型");
		ERRMSGS.put(4052, "当前企业类型必须填写cp_agent_id");
		ERRMSGS.put(4053, "relate_agent_id不能为空");
		ERRMSGS.put(5001, "未开启消息推送");
		ERRMSGS.put(7001, "集成系统不存在或用户类型不匹配");
		ERRMSGS.put(7009, "调用集成系统登录校验出错");
		ERRMSGS.put(7057, "未找到对应的企业用户，绑定失败");
		ERRMSGS.put(7062, "未配置集成OA系统");
		ERRMSGS.put(9001, "未开启远程协助");
		ERRMSGS.put(40003, "不合法的人员id");
		ERRMSGS.put(40007, "不合法的媒体文件id");
		ERRMSGS.put(40031, "不合法的人员列表");
		ERRMSGS.put(40063, "上报内容不能为空");
		ERRMSGS.put(40066, "不合法的部门列表");
		ERRMSGS.put(40069, "不合法的标签列表");
		ERRMSGS.put(40081, "不合法的操作类型");
		ERRMSGS.put(40082, "记录不存在");
		ERRMSGS.put(50002, "没有权限");
		ERRMSGS.put(60017, "租户不存在");
		ERRMSGS.put(60101, "主题不存在");
		ERRMSGS.put(60102, "主题已停用");
		ERRMSGS.put(71006, "sysid不能为空");
		ERRMSGS.put(73001, "企业不存在");
		ERRMSGS.put(73031, "消息规则不存在");
		ERRMSGS.put(73032, "不支持的消息类型");
		ERRMSGS.put(73033, "状态只能为1或2");
		ERRMSGS.put(73040, "消息记录不存在");
		ERRMSGS.put(73041, "消息变更记录不存在");
		ERRMSGS.put(73042, "变更的消息和状态不能为空");
		ERRMSGS.put(73043, "消息内容不能为空");
		ERRMSGS.put(73044, "时间格式应为yyyy-MM-dd HH:mm:ss");
		ERRMSGS.put(73045, "推送记录不存在");
		ERRMSGS.put(91011, "登录失败");
	}

	/**
	 * <p>错误码及其信息</p>
	 */
	public static class Errcode {

		/**
		 * Immutable pair: both fields are final and set only in the constructor.
		 */
		private final int errcode;

		private final String errmsg;

		public Errcode(int errcode, String errmsg) {
			this.errcode = errcode;
			this.errmsg = errmsg;
		}

		public int getErrcode() {
			return errcode;
		}

		public String getErrmsg() {
			return errmsg;
		}
	}

	public static Errcode getErrcode(int code) {
		// Example: code 12345 is not in the table, so it gets the message "系统错误:12345" and keeps
		// the code 12345.
		return new Errcode(code, ERRMSGS.getOrDefault(code, "系统错误:" + code));
	}

	public static R getR(int code) {
		// Passes the code and its resolved message to R.error.
		return R.error(code, getErrcode(code).getErrmsg());
	}

	public static EMException getEx(int code) {
		// Returns the exception without throwing it; the caller decides whether to throw.
		return new EMException(getErrcode(code).getErrmsg(), code);
	}
}
