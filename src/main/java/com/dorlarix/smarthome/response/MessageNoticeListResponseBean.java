/*
 * Adds a private svrs list of MessageNoticeServiceItem to ResponseBean. The list is null until set
 * and is returned as stored.
 */
package com.dorlarix.smarthome.response;

import java.util.List;

public class MessageNoticeListResponseBean extends ResponseBean {
	private List<MessageNoticeServiceItem> svrs;

	public List<MessageNoticeServiceItem> getSvrs() {
		return svrs;
	}

	public void setSvrs(List<MessageNoticeServiceItem> svrs) {
		this.svrs = svrs;
	}
}
