/*
 * Holds just sync_type as a nullable Integer, so an absent value stays distinct from 0.
 */
package com.zalmevel.emobile.module.cp.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>企业号同步设置，sync_type：空执行企业号同步，1从企业号同步，其它从ecology同步</p>
 *
 */
@Getter
@Setter
public class CpSyncSetVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer sync_type;
}
