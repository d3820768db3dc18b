/*
 * Upload size cap in MB for one chat type, with a priority; where several rows apply, the smaller
 * priority is matched first.
 */
package com.zalmevel.emobile.module.sys.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>消息设置-文件上传大小限制，按聊天类型</p>
 *
 */
@Getter
@Setter
public class SysFileuploadLimitEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String chatType;

	/**
	 * 文件大小上限（MB）
	 */
	private Integer fileSize;

	/**
	 * 优先级，小的先匹配
	 */
	private Integer priority;
}
