/*
 * Serializable, mutable holder for one device, linking it to its gateway through hgid, with a
 * name, install location code and style, each a String with a plain getter and setter.
 */
package com.dorlarix.smarthome.response;

import java.io.Serializable;

/**
 * A device row: id is its sid, hgid its gateway, code its install location.
 */
public class DeviceItem implements Serializable {

	/**
	 * Serialization version id; keep it stable.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String hgid;
	private String name;
	private String code;
	private String style;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}
}
