/*
 * Plain mutable holder for a single Redis password.
 */
package com.zalmevel.emobile.module.core.entity;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>自定义数据源提供的Redis密码</p>
 *
 */
@Getter
@Setter
public class CustomRedisPropertiesEntity {

	private String password;
}
