/*
 * Refers to a resource by an id and a type, both free-form strings. The class does no validation,
 * so either may be null or empty.
 */
package com.zalmevel.sdk.lanxin.bean;

import java.io.Serializable;

public class Resource implements Serializable {

	private static final long	serialVersionUID	= -5460231123931269303L;

	private String					resourceId;
	private String					resourceType;

	public String getResourceId() {
		return resourceId;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}
}
