/*
 * Same fields as SysRemoteRightEntity; the subclass only marks which range the rows belong to.
 */
package com.zalmevel.emobile.module.sys.entity;

/**
 * <p>消息设置-创建群讨论组权限范围（hrmDataType：1人员，2部门及下级，3标签，4部门）</p>
 *
 */
public class SysMsgCreateGroupViewEntity extends SysRemoteRightEntity {

	private static final long serialVersionUID = 1L;
}
