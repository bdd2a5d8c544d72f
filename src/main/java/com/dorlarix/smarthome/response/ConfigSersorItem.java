package com.dorlarix.smarthome.response;

/**
 * extConfig is a String holding JSON (HyDevice for HY/BL styles, ExtConfig for YS).
 */
public class ConfigSersorItem {
	private String sid;
	private String style;
	private String name;
	private String extConfig;
	private String sn;

	public String getSid() {
		return sid;
	}

	public String getStyle() {
		return style;
	}

	public String getName() {
		return name;
	}

	public String getExtConfig() {
		return extConfig;
	}

	public String getSn() {
		return sn;
	}
}
