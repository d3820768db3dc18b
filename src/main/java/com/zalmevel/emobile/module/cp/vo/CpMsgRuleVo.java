package com.zalmevel.emobile.module.cp.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>企业号消息规则</p>
 *
 */
@Getter
@Setter
public class CpMsgRuleVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String rule_name;
}
