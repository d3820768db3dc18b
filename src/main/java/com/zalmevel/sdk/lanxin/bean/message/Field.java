/*
 * Key/value pair shown in a message card; Lombok provides a no-arg constructor and a (key, value)
 * constructor.
 */
package com.zalmevel.sdk.lanxin.bean.message;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 卡片中的字段（名称 / 值）
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class Field implements Serializable {

	private static final long serialVersionUID = -1364862946371284736L;

	private String key;
	private String value;
}
