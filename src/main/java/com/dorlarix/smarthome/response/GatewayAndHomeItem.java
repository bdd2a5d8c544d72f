/*
 * Mutable holder linking a gateway id hg to a home name and its code, all Strings with plain
 * getters and setters.
 */
package com.dorlarix.smarthome.response;

public class GatewayAndHomeItem {
	private String hg;
	private String homeName;
	private String code;

	public String getHg() {
		return hg;
	}

	public void setHg(String hg) {
		this.hg = hg;
	}

	public String getHomeName() {
		return homeName;
	}

	public void setHomeName(String homeName) {
		this.homeName = homeName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
