/*
 * Serializable pairing of a DeviceItem with an InfoSersorItem.
 */
package com.dorlarix.smarthome.response;

import java.io.Serializable;

public class PerceptionItem implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Java serialization of a populated pair succeeds only if DeviceItem is serializable too.
	 */
	private DeviceItem deviceItem;
	private InfoSersorItem infoItem;
	public DeviceItem getDeviceItem() {
		return deviceItem;
	}
	public void setDeviceItem(DeviceItem deviceItem) {
		this.deviceItem = deviceItem;
	}
	public InfoSersorItem getInfoItem() {
		return infoItem;
	}
	public void setInfoItem(InfoSersorItem infoItem) {
		this.infoItem = infoItem;
	}
}
