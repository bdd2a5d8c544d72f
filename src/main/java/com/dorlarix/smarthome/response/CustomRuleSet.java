/*
 * Serializable holder for one rule set: the name, scene, sid, eid, cond, enable, delay, cnum and
 * notification strings, plus an ext array of RuleDataPoint.
 */
package com.dorlarix.smarthome.response;

import java.io.Serializable;

public class CustomRuleSet implements Serializable {
	/**
	 * A fixed version id keeps serialized copies readable while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String name;
	private String scene;
	private String sid;
	private String eid;
	/**
	 * Java serialization of an instance with a non-empty ext succeeds only if RuleDataPoint is
	 * itself serializable.
	 */
	private RuleDataPoint [] ext;
	private String cond;
	private String enable;
	/**
	 * delay and cnum are strings, so any numeric use needs parsing by the caller.
	 */
	private String delay;
	private String cnum;
	private String notification;
	
	public String getCnum() {
		return cnum;
	}

	public void setCnum(String cnum) {
		this.cnum = cnum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getScene() {
		return scene;
	}

	public void setScene(String scene) {
		this.scene = scene;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getCond() {
		return cond;
	}

	public void setCond(String cond) {
		this.cond = cond;
	}

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	public String getDelay() {
		return delay;
	}

	public void setDelay(String delay) {
		this.delay = delay;
	}

	public String getEnable() {
		return enable;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}

	public RuleDataPoint[] getExt() {
		return ext;
	}

	public void setExt(RuleDataPoint[] ext) {
		this.ext = ext;
	}

	public String getNotification() {
		return notification;
	}

	public void setNotification(String notification) {
		this.notification = notification;
	}
}
