/*
 * Server reply listing the notices of gateway hg, on top of ResponseBean's ecode and emsg.
 */
package com.dorlarix.smarthome.response;

import java.util.List;

public class NoticeResponseBean extends ResponseBean {
	private String hg;
	private List<NoticeItem> notices;

	public String getHg() {
		return hg;
	}

	public List<NoticeItem> getNotices() {
		return notices;
	}
}
