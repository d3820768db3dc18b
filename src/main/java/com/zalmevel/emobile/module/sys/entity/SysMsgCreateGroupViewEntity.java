package com.zalmevel.emobile.module.sys.entity;

/**
 * <p>消息设置-创建群讨论组权限</p>
 *
 */
public class SysMsgCreateGroupViewEntity {
}
