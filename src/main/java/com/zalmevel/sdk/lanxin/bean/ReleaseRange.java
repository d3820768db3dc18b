/*
 * Names one target of a release range by its id, its display name and a numeric type.
 */
package com.zalmevel.sdk.lanxin.bean;

import java.io.Serializable;

public class ReleaseRange implements Serializable {

	private static final long	serialVersionUID	= 173351735977775186L;

	private String					objId;
	private String					objName;
	/**
	 * A boxed Integer lets an absent type stay null instead of defaulting to zero.
	 */
	private Integer				objType;

	public String getObjId() {
		return objId;
	}

	public String getObjName() {
		return objName;
	}

	public Integer getObjType() {
		return objType;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public void setObjType(Integer objType) {
		this.objType = objType;
	}
}
