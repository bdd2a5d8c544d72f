/*
 * Holds one sensor reading as strings: sn, timestamp, style, battary, wt, online and the alarm
 * fields, plus a DataPoint array. Unlike InfoSersorItem, it does not implement Serializable.
 */
package com.dorlarix.smarthome.response;

public class SensorInfo {
	private String sn;
	/**
	 * The timestamp is kept as a String, and no format is enforced here.
	 */
	private String timestamp;
	private String style;
	private String battary;
	private String wt;
	private String online;
	private String alarm;
	private String alarmdesc;
	
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	public String getBattary() {
		return battary;
	}
	public void setBattary(String battary) {
		this.battary = battary;
	}
	public String getWt() {
		return wt;
	}
	public void setWt(String wt) {
		this.wt = wt;
	}
	public String getOnline() {
		return online;
	}
	public void setOnline(String online) {
		this.online = online;
	}
	public DataPoint[] getDatapoints() {
		return datapoints;
	}
	public void setDatapoints(DataPoint[] datapoints) {
		this.datapoints = datapoints;
	}
	/**
	 * This field is declared after its accessors, which has no effect on behaviour. The getter
	 * returns the array itself.
	 */
	private DataPoint [] datapoints;
	public String getAlarm() {
		return alarm;
	}
	public void setAlarm(String alarm) {
		this.alarm = alarm;
	}
	public String getAlarmdesc() {
		return alarmdesc;
	}
	public void setAlarmdesc(String alarmdesc) {
		this.alarmdesc = alarmdesc;
	}
}
