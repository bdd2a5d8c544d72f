/*
 * Adds the hg and sid strings and an array of SensorInfo readings to ResponseBean. The array is
 * returned as stored.
 */
package com.dorlarix.smarthome.response;

public class UserSensorInfosResponse extends ResponseBean {
	private String hg;
	private String sid;
	private SensorInfo [] infos;
	
	public String getHg() {
		return hg;
	}
	public void setHg(String hg) {
		this.hg = hg;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public SensorInfo[] getInfos() {
		return infos;
	}
	public void setInfos(SensorInfo[] infos) {
		this.infos = infos;
	}
}
