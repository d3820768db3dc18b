/*
 * Plain mutable holder for a database username and password; not Serializable.
 */
package com.zalmevel.emobile.module.core.entity;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>自定义数据源提供的数据库账号密码</p>
 *
 */
@Getter
@Setter
public class CustomDataSourcePropertiesEntity {

	private String username;

	private String password;
}
