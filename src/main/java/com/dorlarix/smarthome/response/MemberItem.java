/*
 * Mutable holder for one gateway member: the gateway hgId, the memberId and a name, each set and
 * read through plain accessors, plus a code set through its setter.
 */
package com.dorlarix.smarthome.response;

public class MemberItem {
	private String hgId;
	private String memberId;
	private String name;
	private String code;

	public String getHgId() {
		return hgId;
	}

	public void setHgId(String hgId) {
		this.hgId = hgId;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
