/*
 * Holds the hg, sl and owner values of one user configuration. These are the same three
 * ConfigMsgItem carries, without its type and flag.
 */
package com.dorlarix.smarthome.response;

public class UserConfItem {
	//sl:[],owner:"",hg:""
	private String hg;
	private ConfigSersorItem [] sl;
	private String owner;
	
	
	public String getHg() {
		return hg;
	}
	public void setHg(String hg) {
		this.hg = hg;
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
