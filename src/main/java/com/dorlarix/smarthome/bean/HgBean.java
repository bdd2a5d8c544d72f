/*
 * Plain mutable holder for one gateway row, with an id, name, integer code, scene, status and
 * owner, each read and written through a matching getter and setter, with no checks on any value.
 */
package com.dorlarix.smarthome.bean;

/**
 * A row of table hg.
 */
public class HgBean {
	private String hgid;
	private String name;
	/**
	 * An int here, so an unset row reads as 0, unlike the String code of DeviceHouseItem.
	 */
	private int code;
	private String sence;
	private String status;
	private String owner;

	public String getHgid() {
		return hgid;
	}

	public void setHgid(String hgid) {
		this.hgid = hgid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getSence() {
		return sence;
	}

	public void setSence(String sence) {
		this.sence = sence;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}
}
