/*
 * Tenant record that adds only a name to the fields inherited from BaseEntity.
 */
package com.zalmevel.emobile.module.sys.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>租户，表em_sys_tenant</p>
 *
 */
@Getter
@Setter
public class SysTenantEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String tenantName;
}
