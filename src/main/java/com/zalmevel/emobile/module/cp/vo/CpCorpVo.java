/*
 * Serializable holder carrying only a corp account's name in the field corp_name.
 */
package com.zalmevel.emobile.module.cp.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>企业号</p>
 *
 */
@Getter
@Setter
public class CpCorpVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String corp_name;
}
