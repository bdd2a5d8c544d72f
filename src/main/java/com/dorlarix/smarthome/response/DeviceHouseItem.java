/*
 * Serializable, mutable holder for one gateway as the lists show it, so it can travel as an Intent
 * extra; every field, code included, is a String with a plain getter and setter.
 */
package com.dorlarix.smarthome.response;

import java.io.Serializable;

/**
 * A gateway (home) as the lists show it; id is the HGID.
 */
public class DeviceHouseItem implements Serializable {

	/**
	 * Fixed serialization version; changing it stops previously serialized copies from being read
	 * back.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String code;
	private String scene;
	private String owner;
	private String status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getScene() {
		return scene;
	}

	public void setScene(String scene) {
		this.scene = scene;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
