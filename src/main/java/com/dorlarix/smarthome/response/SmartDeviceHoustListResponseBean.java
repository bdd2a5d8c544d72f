/*
 * Adds a package-private list of DeviceHouseItem under apps to ResponseBean, which is returned as
 * stored.
 */
package com.dorlarix.smarthome.response;

import java.util.List;

public class SmartDeviceHoustListResponseBean extends ResponseBean{
	List<DeviceHouseItem> apps;

	public List<DeviceHouseItem> getApps() {
		return apps;
	}

	public void setApps(List<DeviceHouseItem> apps) {
		this.apps = apps;
	}
}
