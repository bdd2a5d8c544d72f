/*
 * Serializable, mutable record of a family member: memberId, name, icon code, gateway hg, the
 * member's device sid and the enable flag, all Strings with plain getters and setters, so neither
 * a "-1" sid nor the "yes"/"no" enable value is checked here.
 */
package com.dorlarix.smarthome.response;

import java.io.Serializable;

/**
 * A family member; sid is the member's device ("-1" = none), enable "yes"/"no".
 */
public class QueryMemberItem implements Serializable {

	/**
	 * Fixed serialization version; changing it stops previously serialized members from being read
	 * back.
	 */
	private static final long serialVersionUID = 1L;
	private String memberId;
	private String name;
	private String iconCode;
	private String hg;
	private String sid;
	private String enable;

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconCode() {
		return iconCode;
	}

	public void setIconCode(String iconCode) {
		this.iconCode = iconCode;
	}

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

	public String getEnable() {
		return enable;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}
}
