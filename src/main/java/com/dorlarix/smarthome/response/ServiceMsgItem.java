/*
 * Read-only service message naming a gateway hg, a service sid and a member, with its status,
 * description, svr flag, timestamp and a sensors array of sids; it has getters only.
 */
package com.dorlarix.smarthome.response;

/**
 * sid is the svrid of the service; svr its flag ("home" services carry sensors).
 */
public class ServiceMsgItem {
	private String type;
	private String sn;
	private String hg;
	private String sid;
	private String memberId;
	private String status;
	private String desc;
	private String svr;
	private String timestamp;
	private String[] sensors;

	public String getType() {
		return type;
	}

	public String getSn() {
		return sn;
	}

	public String getHg() {
		return hg;
	}

	public String getSid() {
		return sid;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getStatus() {
		return status;
	}

	public String getDesc() {
		return desc;
	}

	public String getSvr() {
		return svr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String[] getSensors() {
		return sensors;
	}
}
