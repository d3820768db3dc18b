/*
 * Serializable one-per-tenant row holding that tenant's sync status as an Integer next to its
 * tenant id.
 */
package com.zalmevel.emobile.module.hrm.entity;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>租户的通讯录同步状态，表em_hrm_user_sync_state，每个租户一行。2 同步中 3 已结束</p>
 *
 */
@Getter
@Setter
public class HrmUserSyncStateEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer status;

	private String tenantId;
}
