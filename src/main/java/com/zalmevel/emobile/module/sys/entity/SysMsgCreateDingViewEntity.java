package com.zalmevel.emobile.module.sys.entity;

/**
 * <p>消息设置-创建DING消息权限</p>
 *
 */
public class SysMsgCreateDingViewEntity {
}
