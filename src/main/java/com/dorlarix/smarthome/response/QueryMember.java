/*
 * Groups QueryMemberItem entries, kept in ls, together with an hg string.
 */
package com.dorlarix.smarthome.response;

public class QueryMember {
	private String hg;
	private QueryMemberItem [] ls;
	
	public String getHg() {
		return hg;
	}
	public void setHg(String hg) {
		this.hg = hg;
	}
	public QueryMemberItem[] getLs() {
		return ls;
	}
	public void setLs(QueryMemberItem[] ls) {
		this.ls = ls;
	}
}
