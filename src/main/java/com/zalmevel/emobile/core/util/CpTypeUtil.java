/*
 * Maps platform type codes to the module names used by online statistics. The mapping is a fixed
 * table filled once in a static block, with a "cp_" fallback.
 */
package com.zalmevel.emobile.core.util;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>平台类型与在线统计模块的对应</p>
 *
 */
public class CpTypeUtil {

	private static final Map<Integer, String> MODULES = new HashMap<Integer, String>();

	static {
		MODULES.put(-1, "emobile");//本系统客户端，-1、-2同为一个模块
		MODULES.put(-2, "emobile");
		MODULES.put(0, "mp");//公众号
		MODULES.put(1, "wx");//微信企业号
		MODULES.put(2, "dd");//钉钉
		MODULES.put(4, "lx");//蓝信
		MODULES.put(8, "jdyzj");//简道云之家
		MODULES.put(21, "hfx");//嗨翻信
		MODULES.put(22, "wl");//网蕾移动平台
		MODULES.put(23, "fs");//飞书
		MODULES.put(24, "dg");
	}

	/**
	 * 平台类型转在线统计的模块，空为全部模块（null），未列出的类型为cp_类型
	 */
	public static String cpType2ModuleStr(Integer cpType) {
		if (cpType == null) {
			return null;
		}
		String module = MODULES.get(cpType);
		// Types missing from the table get a built name instead of being rejected. Example: 7
		// gives "cp_7".
		return module != null ? module : "cp_" + cpType;
	}
}
