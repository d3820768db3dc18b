/*
 * One translated value. It is identified by dataId, dataTag and langTag together with the tenant
 * id from BaseEntity, which are the same keys SysLangDataDao takes.
 */
package com.zalmevel.emobile.module.sys.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>多语言数据：某条数据（dataId）某字段（dataTag）在某语言（langTag）下的值</p>
 *
 */
@Getter
@Setter
public class SysLangDataEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String dataId;

	/**
	 * 表名:字段名，如em_sys_base_user:user_name
	 */
	private String dataTag;

	private String langTag;

	private String setValue;
}
