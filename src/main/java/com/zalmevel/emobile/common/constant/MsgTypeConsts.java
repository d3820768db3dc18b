package com.zalmevel.emobile.common.constant;

/**
 * Message type codes, each value unique. Codes run 2 to 18, then 41 to 47 for 蓝信 with 45 and 46
 * unused, so a new code needs a free number, not simply the next one.
 */
public class MsgTypeConsts {
	/**
	 * 企业微信-图文消息
	 */
	public static final int WX_MSG_NEWS = 2;
	/**
	 * 钉钉-待办消息
	 */
	public static final int DD_MSG_PENDING = 3;
	/**
	 * 公众号-模板消息
	 */
	public static final int MP_MSG_TEMPLATE = 4;
	/**
	 * 企业微信-任务卡片
	 */
	public static final int WX_MSG_TASK_CARD = 5;
	/**
	 * 金蝶云之家-流程中心消息
	 */
	public static final int JDYZJ_MSG_FLOW_CENTER = 6;
	/**
	 * 企业微信-文本消息
	 */
	public static final int WX_MSG_TEXT = 7;
	/**
	 * 企业微信-文本卡片消息
	 */
	public static final int WX_MSG_TEXT_CARD = 8;
	/**
	 * 钉钉-待办消息(流程待办和公共待办)
	 */
	public static final int DD_MSG_TODOTASK = 9;
	
	/**
	 * 钉钉-流程中心消息
	 */
	public static final int DD_MSG_PROCESS_CENTRES = 10;
	
	/**
	 * 飞书-富文本消息
	 */
	public static final int FS_MSG_NEWS = 11;

	/**
	 * 钉钉-链接消息
	 */
	public static final int DD_MSG_LINK = 12;

	/**
	 * 企业微信-模板卡片消息
	 */
	public static final int WX_MSG_TEMPLATE_CARD = 13;

	/**
	 * 金蝶云之家-消息中心消息
	 */
	public static final int JDYZJ_MSG_NEWS = 14;

	/**
	 * 人机交互工具中间件消息
	 */
	public static final int DO_MSG_ROBOT = 15;

	/**
	 * 钉钉-卡片消息
	 */
	public static final int DD_MSG_STANDARD_CARD = 16;

	/**
	 * 钉钉-交互式卡片消息
	 */
	public static final int DD_MSG_INTERACTIVE_CARD = 17;

	/**
	 * 企业微信-模板卡片文本消息
	 */
	public static final int WX_MSG_TEMPLATE_CARD_TEXT = 18;

	/**
	 * 蓝信-普通文本消息
	 */
	public static final int LX_TEXT = 41;

	/**
	 * 蓝信-卡片链接消息
	 */
	public static final int LX_LINK_CARD = 42;

	/**
	 *  蓝信-文章
	 */
	public static final int LX_APP_ARTICLES = 43;

	/**
	 *  蓝信-文档
	 */
	public static final int LX_DOCUMENT = 44;

	/**
	 * 蓝信-应用内卡片
	 */
	public static final int LX_APP_CARD = 47;
}
