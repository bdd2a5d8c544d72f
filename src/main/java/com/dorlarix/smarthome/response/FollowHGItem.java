/*
 * Holds one followed entry as five strings: hgId, name, followedTime, enable and status. None of
 * them is parsed or validated here.
 */
package com.dorlarix.smarthome.response;

public class FollowHGItem {
	private String hgId;
	private String name;
	/**
	 * This is stored as the text given, and no date format is applied or checked.
	 */
	private String followedTime;
	private String enable;
	private String status;

	public String getHgId() {
		return hgId;
	}

	public void setHgId(String hgId) {
		this.hgId = hgId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFollowedTime() {
		return followedTime;
	}

	public void setFollowedTime(String followedTime) {
		this.followedTime = followedTime;
	}

	public String getEnable() {
		return enable;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
