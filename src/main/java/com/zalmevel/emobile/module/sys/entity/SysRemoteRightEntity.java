/*
 * Pairs an hrmDataType Integer with an hrmDataId String, and both accessors store and return the
 * values unchanged, null included, with no check that the two agree.
 */
package com.zalmevel.emobile.module.sys.entity;

import com.zalmevel.emobile.api.entity.BaseEntity;

public class SysRemoteRightEntity extends BaseEntity {

	private static final long serialVersionUID = -1241014724332244690L;
	private Integer hrmDataType;
	private String hrmDataId;
	public Integer getHrmDataType() {
		return hrmDataType;
	}
	public void setHrmDataType(Integer hrmDataType) {
		this.hrmDataType = hrmDataType;
	}
	public String getHrmDataId() {
		return hrmDataId;
	}
	public void setHrmDataId(String hrmDataId) {
		this.hrmDataId = hrmDataId;
	}
	
}
