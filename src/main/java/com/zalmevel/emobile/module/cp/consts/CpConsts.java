package com.zalmevel.emobile.module.cp.consts;

/**
 * <p>企业平台常量</p>
 *
 */
public class CpConsts {

	/**
	 * 应用类型
	 */
	public static class AgentType {
		/**
		 * 微信企业号-教育移动版
		 */
		public static final int ET_KID = 2;
	}
}
