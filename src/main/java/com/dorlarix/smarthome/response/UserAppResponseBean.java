/*
 * Adds an array of ConfigInfoItem under apps to ResponseBean.
 */
package com.dorlarix.smarthome.response;

public class UserAppResponseBean extends ResponseBean{
	private ConfigInfoItem[] apps;

	public ConfigInfoItem[] getApps() {
		return apps;
	}

	public void setApps(ConfigInfoItem[] apps) {
		this.apps = apps;
	}
}
