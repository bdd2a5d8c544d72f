/*
 * Holds one configuration message: the string values type, owner, hg and flag, plus an array of
 * ConfigSersorItem entries under sl.
 */
package com.dorlarix.smarthome.response;

public class ConfigMsgItem {
	private String type;
	private String owner;
	private String hg;
	private String flag;
	/**
	 * This is null until set, and getSl returns the array directly.
	 */
	private ConfigSersorItem[] sl;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getHg() {
		return hg;
	}
	public void setHg(String hg) {
		this.hg = hg;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public ConfigSersorItem[] getSl() {
		return sl;
	}
	public void setSl(ConfigSersorItem[] sl) {
		this.sl = sl;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
}
