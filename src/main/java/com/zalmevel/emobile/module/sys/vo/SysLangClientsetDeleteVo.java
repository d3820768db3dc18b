/*
 * Serializable delete request whose ids come as one string rather than a list.
 */
package com.zalmevel.emobile.module.sys.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>删除多语言数据</p>
 *
 */
@Getter
@Setter
public class SysLangClientsetDeleteVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ids;
}
