/*
 * Sync condition row for one outside system. Lombok's generated toString prints only outsysId, not
 * the inherited fields.
 */
package com.zalmevel.emobile.module.hrm.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * <p>人员同步条件，表em_hrm_user_sync_cond</p>
 *
 */
@Getter
@Setter
@ToString
public class HrmUserSyncCondEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String outsysId;
}
