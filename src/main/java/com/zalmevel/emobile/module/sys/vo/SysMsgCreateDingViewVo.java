/*
 * Scope of who may send DING messages, given as four open id arrays, any of which may be null.
 */
package com.zalmevel.emobile.module.sys.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>消息设置-发送DING消息权限范围，替换原有的</p>
 *
 */
@Getter
@Setter
public class SysMsgCreateDingViewVo {

	/**
	 * 人员、部门、部门及下级、标签的open id
	 */
	private String[] userlist;

	private String[] deptlist;

	private String[] partylist;

	private String[] taglist;
}
