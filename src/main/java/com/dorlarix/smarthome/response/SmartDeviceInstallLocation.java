/*
 * Mutable install location for a device: a locationCode and display name, plus an onSelected flag
 * that starts false and records whether this entry is currently chosen.
 */
package com.dorlarix.smarthome.response;

public class SmartDeviceInstallLocation {
	private String locationCode;
	private String name;
	private boolean onSelected;

	public String getLocationCode() {
		return locationCode;
	}

	public void setLocationCode(String locationCode) {
		this.locationCode = locationCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isOnSelected() {
		return onSelected;
	}

	public void setOnSelected(boolean onSelected) {
		this.onSelected = onSelected;
	}
}
