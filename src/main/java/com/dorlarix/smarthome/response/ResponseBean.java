package com.dorlarix.smarthome.response;

/**
 * Base of every server reply: ecode "0" is success, "-1" busy, "-200" network failure; emsg
 * is the server's message.
 */
public class ResponseBean {
	private String ecode;
	private String emsg;

	public String getEcode() {
		return ecode;
	}

	public void setEcode(String ecode) {
		this.ecode = ecode;
	}

	public String getEmsg() {
		return emsg;
	}
}
