package com.videogo.ui.devicelist;

/**
 * One camera entry of dev_config's "sl": sid, style (YS...) and extConfig, the camera's
 * ExtConfig as a JSON string.
 */
public class Sl {
	private String sid;
	private String style;
	private String extConfig;

	public Sl(String sid, String style, String extConfig) {
		this.sid = sid;
		this.style = style;
		this.extConfig = extConfig;
	}
}
