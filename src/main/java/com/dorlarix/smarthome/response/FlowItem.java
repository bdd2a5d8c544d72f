package com.dorlarix.smarthome.response;

/**
 * An account the gateway is shared with.
 */
public class FlowItem {
	private String account;
	private String nickCode;

	public String getAccount() {
		return account;
	}

	public String getNickCode() {
		return nickCode;
	}
}
