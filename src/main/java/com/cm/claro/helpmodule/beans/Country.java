package com.cm.claro.helpmodule.beans;

/**
 * A country the help module reports from; code is the two-letter code used in the feedback URL.
 */
public class Country {

	public String name;
	public String code;

	public Country(String name, String code) {
		this.name = name;
		this.code = code;
	}
}
