package com.cm.claro.helpmodule.beans;

/**
 * A failure report or suggestion, posted as JSON to the feedback service.
 */
public class SpeedyMovilBean {

	private String email;
	private String message;
	private InfoBean info;

	public SpeedyMovilBean(String email, String message, InfoBean info) {
		this.email = email;
		this.message = message;
		this.info = info;
	}
}
