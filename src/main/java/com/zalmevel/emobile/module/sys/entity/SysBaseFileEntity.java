/*
 * Record of an uploaded file: its name, its storage path, and the base user who uploaded it.
 */
package com.zalmevel.emobile.module.sys.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>系统文件</p>
 *
 */
@Getter
@Setter
public class SysBaseFileEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String name;

	/**
	 * 文件存储路径
	 */
	private String path;

	/**
	 * 上传人（基础用户id）
	 */
	private String userId;
}
