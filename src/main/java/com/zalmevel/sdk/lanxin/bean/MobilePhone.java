/*
 * Holds a mobile phone number as two plain strings, a country code and the number itself. Nothing
 * is validated, and both fields stay null unless the two-argument constructor or the setters fill
 * them.
 */
package com.zalmevel.sdk.lanxin.bean;

import java.io.Serializable;

public class MobilePhone implements Serializable {

	private static final long	serialVersionUID	= 8656298486850267158L;

	private String				countryCode;
	private String				number;

	public String getCountryCode() {
		return countryCode;
	}

	public String getNumber() {
		return number;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public MobilePhone() {
		super();
	}

	public MobilePhone(String countryCode, String number) {
		super();
		this.countryCode = countryCode;
		this.number = number;
	}
}
