package com.dorlarix.smarthome.response;

/**
 * flag is "hg", "dev" or "user"; id is the gateway, device or member it names.
 */
public class AppMsgItem {
	private String type;
	private String sn;
	private String flag;
	private String id;
	private String name;
	private String code;

	public String getType() {
		return type;
	}

	public String getSn() {
		return sn;
	}

	public String getFlag() {
		return flag;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}
}
