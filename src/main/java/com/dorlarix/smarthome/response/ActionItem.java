/*
 * Plain holder for one action entry: string identifiers, an enable value and two arrays of
 * ActionResultItem.
 */
package com.dorlarix.smarthome.response;

public class ActionItem {
	private String actId;
	/**
	 * result and rule share the element type ActionResultItem, and the getters hand back the
	 * arrays themselves rather than copies.
	 */
	private ActionResultItem [] result;
	private ActionResultItem [] rule;
	private String enable;
	private String memberId;
	private String hg;

	public String getHg() {
		return hg;
	}

	public void setHg(String hg) {
		this.hg = hg;
	}

	public String getActId() {
		return actId;
	}

	public void setActId(String actId) {
		this.actId = actId;
	}

	public ActionResultItem[] getResult() {
		return result;
	}

	public void setResult(ActionResultItem[] result) {
		this.result = result;
	}

	public ActionResultItem[] getRule() {
		return rule;
	}

	public void setRule(ActionResultItem[] rule) {
		this.rule = rule;
	}

	public String getEnable() {
		return enable;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
}
