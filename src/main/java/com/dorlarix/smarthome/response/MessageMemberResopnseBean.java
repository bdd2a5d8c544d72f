/*
 * Adds a members list of MessageMemberItem to ResponseBean. The field is package-private and is
 * returned without copying.
 */
package com.dorlarix.smarthome.response;

import java.util.List;

public class MessageMemberResopnseBean extends ResponseBean {
	List<MessageMemberItem> members;

	public List<MessageMemberItem> getMembers() {
		return members;
	}

	public void setMembers(List<MessageMemberItem> members) {
		this.members = members;
	}
}
