package com.cm.claro.helpmodule.beans;

/**
 * The device part of a report sent to the feedback service.
 */
public class InfoBean {

	private String userAgent;
	private String versionCode;
	private String versionName;
	private String os;
	private String deviceId;

	public InfoBean(String userAgent, String versionCode, String versionName, String os, String deviceId) {
		this.userAgent = userAgent;
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.os = os;
		this.deviceId = deviceId;
	}
}
