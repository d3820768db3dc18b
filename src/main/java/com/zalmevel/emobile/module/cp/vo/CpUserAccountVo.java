/*
 * Carries only the corp member id, cp_user_id, whose linked accounts are being handled.
 */
package com.zalmevel.emobile.module.cp.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>企业号成员关联账号</p>
 *
 */
@Getter
@Setter
public class CpUserAccountVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cp_user_id;
}
