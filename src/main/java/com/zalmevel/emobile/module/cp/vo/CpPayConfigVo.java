/*
 * Carries only the corp id that a corp payment configuration belongs to, as cp_corp_id.
 */
package com.zalmevel.emobile.module.cp.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>企业号支付配置</p>
 *
 */
@Getter
@Setter
public class CpPayConfigVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cp_corp_id;
}
