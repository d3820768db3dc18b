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

	private String path;
}
