/*
 * Adds an array of QueryMember to ResponseBean, each one grouping member entries with an hg value.
 */
package com.dorlarix.smarthome.response;

public class UserQueryMemberResponseBean extends ResponseBean{
	private QueryMember[] members;

	public QueryMember[] getMembers() {
		return members;
	}

	public void setMembers(QueryMember[] members) {
		this.members = members;
	}
}
