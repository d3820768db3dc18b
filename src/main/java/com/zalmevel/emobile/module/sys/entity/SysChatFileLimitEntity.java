package com.zalmevel.emobile.module.sys.entity;

/**
 * <p>消息设置-聊天文件大小限制</p>
 *
 */
public class SysChatFileLimitEntity {
}
