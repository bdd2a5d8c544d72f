package com.dorlarix.smarthome.response;

import java.io.Serializable;

/**
 * The ACT service row of a member shown on the action page, passed on to ActionDetailActivity.
 */
public class ActionInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String desc;
	private String sn;
	private String status;
	private String timestamp;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
