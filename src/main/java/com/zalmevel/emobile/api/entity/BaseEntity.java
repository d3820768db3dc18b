/*
 * Serializable base for entities, carrying an id, a status and the owning tenant id.
 */
package com.zalmevel.emobile.api.entity;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>实体基类</p>
 *
 */
@Getter
@Setter
public class BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private Integer status;

	private String tenantId;
}
