/*
 * Id and name of one user custom attribute, as listed by userCustomAttrGet.
 */
package com.zalmevel.emobile.module.cp.api.bean;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * 用户自定义属性
 */
@Getter
@Setter
public class CpUserCustomAttr implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
}
