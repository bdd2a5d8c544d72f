/*
 * Extends ResponseBean with four package-private strings: a device name and a perception time,
 * status and content. Nothing is parsed, so time and status stay as the text given.
 */
package com.dorlarix.smarthome.response;

public class SmartDeviceFeelItem extends ResponseBean{
	String deviceName;
	String perceptionTime;
	String perceptionStatus;
	String perceptionContent;
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getPerceptionTime() {
		return perceptionTime;
	}
	public void setPerceptionTime(String perceptionTime) {
		this.perceptionTime = perceptionTime;
	}
	public String getPerceptionStatus() {
		return perceptionStatus;
	}
	public void setPerceptionStatus(String perceptionStatus) {
		this.perceptionStatus = perceptionStatus;
	}
	public String getPerceptionContent() {
		return perceptionContent;
	}
	public void setPerceptionContent(String perceptionContent) {
		this.perceptionContent = perceptionContent;
	}
}
