package com.zalmevel.emobile.module.sys.entity;

/**
 * <p>消息设置-群讨论组人数限制</p>
 *
 */
public class SysGroupNumberLimitEntity {
}
