/*
 * Extends ResponseBean with two package-private strings, hg and sce, which are stored unchanged.
 */
package com.dorlarix.smarthome.response;

/**
 * 场景
 */
public class SceneBean extends ResponseBean {
	String hg;
	String sce;

	public String getHg() {
		return hg;
	}

	public void setHg(String hg) {
		this.hg = hg;
	}

	public String getSce() {
		return sce;
	}

	public void setSce(String sce) {
		this.sce = sce;
	}
}
