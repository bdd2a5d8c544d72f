/*
 * Read-only holder for an alarm message's type and sn; it has getters but no setters.
 */
package com.dorlarix.smarthome.response;

public class AlarmMsgItem {
	private String type;
	private String sn;

	public String getType() {
		return type;
	}

	public String getSn() {
		return sn;
	}
}
