package com.dorlarix.smarthome.response;

/**
 * status is a numeric string; "0" rows are shown.
 */
public class MessageMemberItem {
	private String name;
	private String mobile;
	private String status;

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getStatus() {
		return status;
	}
}
