/*
 * Serializable snapshot of one sensor. It holds the sn and sid identifiers, style, battery, wt,
 * cnum, the alarm fields, the start, end and last markers, online state, alarmTimes and update,
 * plus an array of DataPoint readings. Every scalar is a String, so numeric or boolean use means
 * parsing.
 */
package com.dorlarix.smarthome.response;

import java.io.Serializable;

public class InfoSersorItem implements Serializable{
	/**
	 * The fixed version id lets older serialized copies still load while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String sn;
	private String sid;
	private String style;
	private String battery;
	private String wt;
	private String cnum;
	private String alarm;
	private String alarmdesc;
	private String end;
	private String start;
	private String last;
	private String online;
	/**
	 * An instance with a non-empty array serializes only if DataPoint is serializable.
	 * getDatapoints returns the array itself.
	 */
	private DataPoint [] datapoints;
	private String alarmTimes;
	/**
	 * No format is applied here, so the value is stored and returned unchanged.
	 */
	private String update;
	

	public String getSid() {
		return sid;
	}
	public String getUpdate() {
		return update;
	}

	public void setUpdate(String update) {
		this.update = update;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	public String getBattery() {
		return battery;
	}
	public void setBattery(String battery) {
		this.battery = battery;
	}
	public String getWt() {
		return wt;
	}
	public void setWt(String wt) {
		this.wt = wt;
	}
	public String getCnum() {
		return cnum;
	}
	public void setCnum(String cnum) {
		this.cnum = cnum;
	}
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
	
	public String getEnd() {
		return end;
	}
	public void setEnd(String end) {
		this.end = end;
	}
	public String getStart() {
		return start;
	}
	public void setStart(String start) {
		this.start = start;
	}
	public String getLast() {
		return last;
	}
	public void setLast(String last) {
		this.last = last;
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
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getAlarmTimes() {
		return alarmTimes;
	}
	public void setAlarmTimes(String alarmTimes) {
		this.alarmTimes = alarmTimes;
	}
}
