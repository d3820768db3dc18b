package com.zalmevel.emobile.module.sys.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>安全设置</p>
 *
 */
@Getter
@Setter
public class SysSecuritySettingVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String recordInformation;

	private Integer enableAccessRestrictions;
}
