/*
 * Server reply that adds only the pushed content string to ResponseBean's ecode and emsg.
 */
package com.dorlarix.smarthome.response;

/**
 * A pushed payload.
 */
public class MessageResponseBean extends ResponseBean {
	private String content;

	public String getContent() {
		return content;
	}
}
