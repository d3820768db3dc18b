package com.zalmevel.emobile.module.cp.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>企业号，表em_cp_corp</p>
 *
 */
@Getter
@Setter
public class CpCorpEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String corpName;
}
