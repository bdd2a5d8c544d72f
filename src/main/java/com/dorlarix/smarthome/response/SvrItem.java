/*
 * Serializable, mutable record of one gateway service: gateway, svrid, member, name, status,
 * description, scene, rule, icon, enable, time, flag and sensors, plus an int index. memberId,
 * flag and sensors have getters only, so they keep whatever the parsed reply gave them, while
 * every other field can be changed through its setter.
 */
package com.dorlarix.smarthome.response;

import java.io.Serializable;

/**
 * A service of a gateway (user_presvr svrs); sensors are the sids of a "home" service. index
 * is local only.
 */
public class SvrItem implements Serializable {

	/**
	 * Fixed serialization version; changing it stops stored or passed instances from being read
	 * back.
	 */
	private static final long serialVersionUID = 1L;
	private String hg;
	private String svrid;
	private String memberId;
	private String name;
	private String status;
	private String desc;
	private String scene;
	private String rule;
	private String icon;
	private String enable;
	private String time;
	private String flag;
	/**
	 * getSensors returns this same array rather than a copy, so a caller that changes its elements
	 * changes this item.
	 */
	private String[] sensors;
	/**
	 * An int, so it reads 0 until setIndex is called.
	 */
	private int index;

	public String getHg() {
		return hg;
	}

	public void setHg(String hg) {
		this.hg = hg;
	}

	public String getSvrid() {
		return svrid;
	}

	public void setSvrid(String svrid) {
		this.svrid = svrid;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getScene() {
		return scene;
	}

	public void setScene(String scene) {
		this.scene = scene;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getEnable() {
		return enable;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getFlag() {
		return flag;
	}

	public String[] getSensors() {
		return sensors;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
