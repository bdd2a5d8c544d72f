/*
 * Adds an array of ActionItem under actions to ResponseBean.
 */
package com.dorlarix.smarthome.response;

public class UserActionResponseBean extends ResponseBean {
	private ActionItem [] actions;

	public ActionItem[] getActions() {
		return actions;
	}

	public void setActions(ActionItem[] actions) {
		this.actions = actions;
	}
}
