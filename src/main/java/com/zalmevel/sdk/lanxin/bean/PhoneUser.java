/*
 * Carries the same two range lists as OpenUser, but both hold plain strings rather than
 * ReleaseRange objects. With no explicit constructor Java supplies the default one, so both lists
 * begin null.
 */
package com.zalmevel.sdk.lanxin.bean;

import java.io.Serializable;
import java.util.List;

public class PhoneUser implements Serializable {

	private static final long	serialVersionUID	= -8611474651456966038L;

	private List<String>			ccRangeList;
	private List<String>			releaseRangeList;

	public List<String> getCcRangeList() {
		return ccRangeList;
	}

	public List<String> getReleaseRangeList() {
		return releaseRangeList;
	}

	public void setCcRangeList(List<String> ccRangeList) {
		this.ccRangeList = ccRangeList;
	}

	public void setReleaseRangeList(List<String> releaseRangeList) {
		this.releaseRangeList = releaseRangeList;
	}
}
