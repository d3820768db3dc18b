/*
 * Serializable holder carrying only a corp link's display name in link_name.
 */
package com.zalmevel.emobile.module.cp.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>企业号链接</p>
 *
 */
@Getter
@Setter
public class CpUrlLinkVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String link_name;
}
