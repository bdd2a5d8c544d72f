/*
 * Read-only gateway info message, with its type, gateway hg, online status, timestamp and the
 * array sl of sensor items it reports.
 */
package com.dorlarix.smarthome.response;

/**
 * status is the gateway's "online" or "offline".
 */
public class InfoMsgItem {
	private String type;
	private String hg;
	private String status;
	private String timestamp;
	private InfoSersorItem[] sl;

	public String getType() {
		return type;
	}

	public String getHg() {
		return hg;
	}

	public String getStatus() {
		return status;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public InfoSersorItem[] getSl() {
		return sl;
	}
}
