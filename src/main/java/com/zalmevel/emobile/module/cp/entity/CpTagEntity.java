/*
 * Row of em_cp_tag: the owning corp, the tag's id on the platform and its name.
 */
package com.zalmevel.emobile.module.cp.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>企业标签，表em_cp_tag</p>
 *
 */
@Getter
@Setter
public class CpTagEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String cpCorpId;

	private String openTagId;

	private String tagName;
}
