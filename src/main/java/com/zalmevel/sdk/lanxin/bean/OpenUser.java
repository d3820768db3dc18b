/*
 * Describes who an item reaches. It pairs a list of cc range strings with a list of ReleaseRange
 * objects, each of which names a target by id, name and type.
 */
package com.zalmevel.sdk.lanxin.bean;

import java.io.Serializable;
import java.util.List;

public class OpenUser implements Serializable {

	private static final long		serialVersionUID	= -4846691595114659395L;

	private List<String>			ccRangeList;
	private List<ReleaseRange>	releaseRangeList;

	public List<String> getCcRangeList() {
		return ccRangeList;
	}

	public List<ReleaseRange> getReleaseRangeList() {
		return releaseRangeList;
	}

	public void setCcRangeList(List<String> ccRangeList) {
		this.ccRangeList = ccRangeList;
	}

	public void setReleaseRangeList(List<ReleaseRange> releaseRangeList) {
		this.releaseRangeList = releaseRangeList;
	}

	public OpenUser() {
		super();
	}

	/**
	 * Stores both lists by reference, not as copies, so later changes the caller makes to them
	 * show through here.
	 */
	public OpenUser(List<String> ccRangeList, List<ReleaseRange> releaseRangeList) {
		super();
		this.ccRangeList = ccRangeList;
		this.releaseRangeList = releaseRangeList;
	}
}
