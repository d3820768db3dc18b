/*
 * Holds one integration system's settings: display name, type, base URL, the app id and secret
 * used for request validation, and the default flag; the id comes from BaseEntity and Lombok
 * generates the accessors.
 */
package com.zalmevel.emobile.module.integrate.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>集成系统（OA），表em_integrate_outsys_info；status 1正常，3删除</p>
 *
 */
@Getter
@Setter
public class IntegrateOutsysInfoEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String sysName;

	/**
	 * 系统类型
	 */
	private String sysType;

	/**
	 * OA访问地址，接口地址为sysUrl + /api/...
	 */
	private String sysUrl;

	/**
	 * 在OA中注册的应用id及密钥，用于接口校验（EcologyUtils）
	 */
	private String appId;

	private String appSecret;

	/**
	 * 1为默认集成系统
	 */
	private Integer isdefault;

	/**
	 * 同步日志中记录集成系统，不含密钥
	 */
	@Override
	public String toString() {
		return "IntegrateOutsysInfoEntity(id=" + getId() + ", sysName=" + sysName + ", sysUrl=" + sysUrl + ")";
	}
}
