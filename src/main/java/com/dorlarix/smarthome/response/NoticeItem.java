/*
 * Read-only notice: message id, style, content text and timestamp, all Strings exposed only
 * through getters.
 */
package com.dorlarix.smarthome.response;

public class NoticeItem {
	private String msgid;
	private String style;
	private String content;
	private String timestamp;

	public String getMsgid() {
		return msgid;
	}

	public String getStyle() {
		return style;
	}

	public String getContent() {
		return content;
	}

	public String getTimestamp() {
		return timestamp;
	}
}
