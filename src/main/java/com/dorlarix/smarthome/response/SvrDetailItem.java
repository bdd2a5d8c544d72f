/*
 * Combines a DeviceItem and an InfoSersorItem with the svrid and alarm strings. Unlike
 * PerceptionItem, it does not implement Serializable.
 */
package com.dorlarix.smarthome.response;

public class SvrDetailItem {
	private DeviceItem deviceItem;
	private InfoSersorItem infoSensorItem;
	private String svrid;
	/**
	 * This alarm is separate from the alarm field inside infoSensorItem, so setting one does not
	 * change the other.
	 */
	private String alarm;
	public DeviceItem getDeviceItem() {
		return deviceItem;
	}
	public void setDeviceItem(DeviceItem deviceItem) {
		this.deviceItem = deviceItem;
	}
	public InfoSersorItem getInfoSensorItem() {
		return infoSensorItem;
	}
	public void setInfoSensorItem(InfoSersorItem infoSensorItem) {
		this.infoSensorItem = infoSensorItem;
	}
	public String getSvrid() {
		return svrid;
	}
	public void setSvrid(String svrid) {
		this.svrid = svrid;
	}
	public String getAlarm() {
		return alarm;
	}
	public void setAlarm(String alarm) {
		this.alarm = alarm;
	}
}
