/*
 * Plain holder for a group size limit keyed by corp_id, with a priority among limits.
 */
package com.zalmevel.emobile.module.sys.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>群人数限制，修改时带id</p>
 *
 */
@Getter
@Setter
public class SysGroupNumberLimitVo {

	private String id;

	private String corp_id;

	private Integer group_limit;

	private Integer priority;
}
