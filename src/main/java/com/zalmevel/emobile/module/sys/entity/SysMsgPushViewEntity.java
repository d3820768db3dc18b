package com.zalmevel.emobile.module.sys.entity;

/**
 * <p>消息设置-消息推送权限</p>
 *
 */
public class SysMsgPushViewEntity {
}
