/*
 * Reuses the SysRemoteRightEntity fields unchanged; only the type tells this range apart.
 */
package com.zalmevel.emobile.module.sys.entity;

/**
 * <p>消息设置-发送DING消息权限范围（hrmDataType：1人员，2部门及下级，3标签，4部门）</p>
 *
 */
public class SysMsgCreateDingViewEntity extends SysRemoteRightEntity {

	private static final long serialVersionUID = 1L;
}
