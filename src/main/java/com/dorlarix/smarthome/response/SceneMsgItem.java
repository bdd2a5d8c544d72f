/*
 * Holds one scene message as four strings: type, hg, scene and sn. No checks are made on their
 * values.
 */
package com.dorlarix.smarthome.response;

public class SceneMsgItem {
	private String type;
	private String hg;
	/**
	 * GeneralGetResponse collects these items in its sceneMsgs array.
	 */
	private String scene;
	private String sn;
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
	public String getScene() {
		return scene;
	}
	public void setScene(String scene) {
		this.scene = scene;
	}
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
}
