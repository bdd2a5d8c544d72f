/*
 * Holder whose ack, type and sn have setters but no getters, so callers fill it for the outgoing
 * ack.
 */
package com.dorlarix.smarthome.response;

/**
 * One ack sent with general_get: {"ack":"ok","type":..,"sn":..}.
 */
public class MsgItem {
	private String ack;
	private String type;
	private String sn;

	public void setAck(String ack) {
		this.ack = ack;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}
}
