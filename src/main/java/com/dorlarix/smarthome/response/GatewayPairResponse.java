/*
 * Extends ResponseBean with two strings, hg and ip, which are stored as given with no address
 * check.
 */
package com.dorlarix.smarthome.response;

public class GatewayPairResponse extends ResponseBean {
	private String hg;
	private String ip;
	
	public String getHg() {
		return hg;
	}
	public void setHg(String hg) {
		this.hg = hg;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
}
