/*
 * Carries only the corp id that a scan-to-login rule belongs to, as cp_corp_id.
 */
package com.zalmevel.emobile.module.cp.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>企业号扫码登录规则</p>
 *
 */
@Getter
@Setter
public class CpScanRuleVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cp_corp_id;
}
