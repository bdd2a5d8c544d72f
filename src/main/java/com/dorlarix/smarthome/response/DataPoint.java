package com.dorlarix.smarthome.response;

import java.io.Serializable;

/**
 * One reading of a sensor: type such as "mc" or "wd", its value v, and state "1" for alarm.
 */
public class DataPoint implements Serializable {

	private static final long serialVersionUID = 1L;
	private String type;
	private String v;
	private String state;

	public String getType() {
		return type;
	}

	public String getV() {
		return v;
	}

	public String getState() {
		return state;
	}
}
