/*
 * Pairs a data item's content with its signature under the item's id; no signing or checking
 * happens here.
 */
package com.zalmevel.emobile.module.core.entity;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>数据签名记录，表em_core_sign_record；id为数据标识（如loginSetting、主题id）</p>
 *
 */
@Getter
@Setter
public class SignRecordEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String data;

	private String sign;
}
