package com.dorlarix.hy.bean;

import java.io.Serializable;

/**
 * A plug or power strip: the SDK's device JSON {mac, type, key, id, password, lanaddr, subdevice,
 * wifi} (also the extConfig of HY/BL devices), plus its sid, gateway and lock state kept locally.
 */
public class HyDevice implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String key;
	private int type;
	private String mac;
	private int subdevice;
	private int password;
	private String lanaddr;
	private String wifi;
	private boolean lock;
	private String sid;
	private String hgid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public int getSubdevice() {
		return subdevice;
	}

	public void setSubdevice(int subdevice) {
		this.subdevice = subdevice;
	}

	public int getPassword() {
		return password;
	}

	public void setPassword(int password) {
		this.password = password;
	}

	public String getLanaddr() {
		return lanaddr;
	}

	public void setLanaddr(String lanaddr) {
		this.lanaddr = lanaddr;
	}

	public String getWifi() {
		return wifi;
	}

	public void setWifi(String wifi) {
		this.wifi = wifi;
	}

	public boolean getLock() {
		return lock;
	}

	public void setLock(boolean lock) {
		this.lock = lock;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getHgid() {
		return hgid;
	}

	public void setHgid(String hgid) {
		this.hgid = hgid;
	}
}
