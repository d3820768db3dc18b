package com.zalmevel.emobile.module.sys.entity;

/**
 * <p>消息设置-文件上传限制</p>
 *
 */
public class SysFileuploadLimitEntity {
}
