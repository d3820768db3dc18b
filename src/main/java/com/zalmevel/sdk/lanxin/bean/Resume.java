/*
 * Marker type with no fields; any JSON mapped to it keeps nothing.
 */
package com.zalmevel.sdk.lanxin.bean;

import java.io.Serializable;

/**
 * 人员的工作经历 / 教育经历条目（SDK 不读取其内容）
 */
public class Resume implements Serializable {

	private static final long serialVersionUID = -3270584127746370418L;
}
